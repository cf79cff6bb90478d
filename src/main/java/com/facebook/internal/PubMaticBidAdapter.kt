/*
 * Factory for the PubmaticBid network: each create method wraps the given AdInfoData in the
 * adapter for its format. initSdk gives OpenWrapSDK application info carrying the store URL from
 * AdConfig2.shopUrl. If that URL can't be built, the catch leaves storeURL unset and the info is
 * still passed.
 */
package com.facebook.internal

import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.models.POBApplicationInfo
import java.net.URL

class PubMaticBidAdapter : BaseAdapter() {

    override val adNetwork: AdNetwork = AdNetwork.PubmaticBid

    override fun createBannerAd(adInfo: AdInfoData): PubmaticBannerAdapter {
        return PubmaticBannerAdapter(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): PubmaticRewardedAdapter {
        return PubmaticRewardedAdapter(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): InterstitialAdController {
        return InterstitialAdController(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): AppOpenAdapter2 {
        return AppOpenAdapter2(adInfo)
    }

    override fun initSdk(adInfo: AdInfoData) {
        OpenWrapSDK.setApplicationInfo(POBApplicationInfo().also { info ->
            try {
                info.storeURL = URL(AdConfig2.shopUrl)
            } catch (e: Throwable) {
                // an invalid store URL is ignored
            }
        })
    }
}
