package com.facebook.internal

/**
 * Reports the open ad type and otherwise keeps the parent's behaviour.
 */
class FacebookOpenAd(data: AdInfoData) : InMobiInterstitialAd(data) {

    private val state = AdType.Open

    override fun getAdType(): AdType {
        return state
    }
}
