package com.facebook.internal

/**
 * The MAX interstitial flow, with its BidMachine and APS partners, reported as the Open ad type.
 */
class AppOpenFallbackAdapter(data: AdInfoData) : ApplovinInterstitialAdapter(data) {
    override val adType = AdType.Open
}
