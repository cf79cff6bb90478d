package com.facebook.internal

abstract class FacebookBaseAd(data: AdInfoData) : BaseAdController(data) {

    private val state = AdType.Open

    override fun onStart(vararg params: Any?) {
        reportBasic()
    }

    /**
     * Cached ads expire after the interstitial discard time.
     */
    override fun getCacheDuration(): Long {
        return AdConfig2.getDiscardInterstitialTime()
    }

    override fun getAdType(): AdType {
        return state
    }

    /**
     * Once this ad is no longer ready, the best ad of its type is selected again.
     */
    override fun markNotReady() {
        super.markNotReady()
        AdTypeManager.selectBestAd(getAdType())
    }
}
