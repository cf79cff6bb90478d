package com.facebook.internal

/**
 * Bidding Bigo channel: the bid interstitial and its open form. The SDK set-up is BigoAdNetwork's.
 */
class BigoAdapter : BaseAdapter() {
    override val adNetwork: AdNetwork = AdNetwork.BigoBid

    override fun initSdk(adInfo: AdInfoData) = BigoAdNetwork().initSdk(adInfo)

    override fun createInterstitialAd(adInfo: AdInfoData): BigoInterstitialAdapter = BigoInterstitialAdapter(adInfo)

    override fun createAppOpenAd(adInfo: AdInfoData): OpenTypeAd = OpenTypeAd(adInfo)
}
