/*
 * Sets up the Audience Network SDK and the bidding kit for the Facebook network, and maps each ad
 * format to the controller class that serves it. initSdk applies data-processing settings, turns
 * on debugging in debug builds, and then initializes both SDKs. The factory methods only construct
 * controllers and start no loads.
 */
package com.facebook.internal

import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.biddingkit.bridge.BiddingKit

class FacebookAdapter : BaseAdapter() {

    override val adNetwork: AdNetwork = AdNetwork.Facebook

    override fun initSdk(adInfo: AdInfoData) {
        AdSettings.setDataProcessingOptions(arrayOf())
        // The debug flags are set before initialize is called, so they are already in effect when
        // the SDKs start.
        if (AdManager2.isDebug()) {
            AdSettings.turnOnSDKDebugger(context)
            BiddingKit.setDebugBuild(true)
        }
        AudienceNetworkAds.initialize(context)
        BiddingKit.init(context)
    }

    override fun createBannerAd(adInfo: AdInfoData): FacebookBannerAd {
        return FacebookBannerAd(adInfo)
    }

    override fun createInGameAd(adInfo: AdInfoData): NativeBidAdController {
        return NativeBidAdController(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): FacebookInterstitialAdapter {
        return FacebookInterstitialAdapter(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): OpenAd {
        return OpenAd(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): FacebookRewardedAdapter {
        return FacebookRewardedAdapter(adInfo)
    }

    companion object {
        /**
         * Reads AdManager2.isDebug() on every access instead of caching the value.
         */
        val isDebugMode: Boolean
            get() = AdManager2.isDebug()
    }
}
