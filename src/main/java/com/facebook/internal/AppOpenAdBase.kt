package com.facebook.internal

abstract class AppOpenAdBase(data: AdInfoData) : BaseAdController(data) {

    private val state = AdType.Open

    override fun onStart(args: Array<Any?>) {
        reportBasic()
    }

    /**
     * Cached ads expire after the interstitial discard time.
     */
    override val cacheDuration: Long
        get() = AdConfig2.discardInterstitialTime

    override val adType: AdType
        get() = state

    /**
     * Once this ad is no longer ready, a new ad of its type loads.
     */
    override fun markNotReady() {
        super.markNotReady()
        AdManager.loadAd(adType)
    }
}
