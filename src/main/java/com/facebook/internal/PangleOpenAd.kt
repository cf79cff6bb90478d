/*
 * Reuses the Pangle interstitial adapter's behavior but reports its ad type as Open.
 */
package com.facebook.internal

class PangleOpenAd(adInfo: AdInfoData) : PangleInterstitialAdapter(adInfo) {
    override val adType: AdType
    get() = AdType.Open
}
