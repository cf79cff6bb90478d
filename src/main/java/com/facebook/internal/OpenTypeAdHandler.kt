package com.facebook.internal

/**
 * Runs the MBridge interstitial flow but reports itself as an Open ad.
 */
class OpenTypeAdHandler(data: AdInfoData) : MBridgeInterstitialAd(data) {

    private val adType = AdType.Open

    override fun getAdType(): AdType {
        return adType
    }
}
