package com.facebook.internal

/**
 * Runs the interstitial adapter flow but reports itself as an Open ad.
 */
class OpenTypeAdLoader(data: AdInfoData) : InterstitialAdAdapter(data) {

    private val adType = AdType.Open
    override fun getAdType(): AdType {
        return adType
    }
}
