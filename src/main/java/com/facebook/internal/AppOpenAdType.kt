package com.facebook.internal

/**
 * Loads and shows like PangleInterstitialAd, but reports its ad type as Open.
 */
class AppOpenAdType(data: AdInfoData): PangleInterstitialAd(data) {
    override val adType: AdType = AdType.Open
}
