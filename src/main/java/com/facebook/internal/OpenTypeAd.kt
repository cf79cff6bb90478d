package com.facebook.internal

/**
 * Same interstitial behaviour, but it reports itself as AdType.Open.
 */
class OpenTypeAd(data: AdInfoData) : BigoInterstitialAdapter(data) {

    override fun getAdType(): AdType = adType
    private val adType = AdType.Open
}
