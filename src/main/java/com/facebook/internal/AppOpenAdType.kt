package com.facebook.internal

/**
 * Uses PangleInterstitialAd's loading and showing, and differs only by reporting AdType.Open.
 */
class AppOpenAdType(data: AdInfoData): PangleInterstitialAd(data) {
    private val adType2: AdType = AdType.Open
    override val adType: AdType get() = adType2
}
