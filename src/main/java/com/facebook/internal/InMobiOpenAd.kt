/*
 * Uses the InMobi interstitial loading but reports itself as an open ad.
 */
package com.facebook.internal

class InMobiOpenAd(data: AdInfoData) : InMobiInterstitialAd(data) {

    override val adType = AdType.Open
}
