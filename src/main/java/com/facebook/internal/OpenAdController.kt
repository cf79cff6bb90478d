/*
 * Reuses the InMobi interstitial adapter, reporting the ad type as Open.
 */
package com.facebook.internal

class OpenAdController(data: AdInfoData) : InMobiInterstitialAdapter(data) {

    override val adType: AdType = AdType.Open
}
