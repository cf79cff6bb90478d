package com.facebook.internal

/**
 * 开屏广告
 */
class OpenAd(data: AdInfoData) : FacebookInterstitialAdapter(data) {

    /**
     * Reports the Open type and keeps the interstitial behaviour.
     */
    private val format = AdType.Open

    override fun getAdType(): AdType {
        return format;
    }

}
