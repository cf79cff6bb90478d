/*
 * Uses MBridgeInterstitialAd's behaviour but reports itself as an Open ad.
 */
package com.facebook.internal

class OpenTypeAdHandler(data: AdInfoData) : MBridgeInterstitialAd(data) {

    override val adType = AdType.Open
}
