package com.facebook.internal

import com.amazon.device.ads.AdRegistration

/**
 * Amazon APS (channel AmazonAps). The app key is part 0 of adId; the controllers read their slot
 * from part 1.
 */
class AmazonApsNetwork : BaseAdapter() {
    override val adNetwork = AdNetwork.AmazonAps

    override fun initSdk(adInfo: AdInfoData) {
        AdRegistration.getInstance(UiUtils.splitPart(adInfo.adId, 0), context)
    }

    override fun createBannerAd(adInfo: AdInfoData) = AmazonBannerAd(adInfo)

    override fun createInterstitialAd(adInfo: AdInfoData) = BidInterstitialAdapter(adInfo)

    override fun createAppOpenAd(adInfo: AdInfoData) = AppOpenAdapter(adInfo)

    companion object {
        /** The eCPM in USD of each APS price point a bid carries. */
        val pricePointMap = mapOf("t1" to 0.5, "t2" to 1.0, "t3" to 2.0, "t4" to 5.0, "t5" to 10.0)
    }
}
