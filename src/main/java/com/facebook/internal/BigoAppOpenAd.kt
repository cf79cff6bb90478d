/*
 * Reuses the behavior of BigoInterstitialAd but reports the ad type as Open.
 */
package com.facebook.internal

class BigoAppOpenAd(data: AdInfoData) : BigoInterstitialAd(data) {
    override val adType: AdType = AdType.Open
}
