/*
 * Registers the FullFacebook network. initSdk sets up Audience Network and BiddingKit once,
 * turning on their debug modes only in debug builds. The create methods map banner, interstitial
 * and app-open requests to their adapter classes.
 */
package com.facebook.internal

import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.biddingkit.bridge.BiddingKit

class FullFacebookAdapter : BaseAdapter() {

    /*********************************************初始化*********************************************/
    override val adNetwork = AdNetwork.FullFacebook

    override fun initSdk(adInfo: AdInfoData) {
        // fb
        AdSettings.setDataProcessingOptions(emptyArray())
        if (AdManager2.isDebug()) {
            AdSettings.turnOnSDKDebugger(context)
            // The debug flag is set before BiddingKit.init below, so it is already in place when
            // bidding starts up.
            BiddingKit.setDebugBuild(true)
        }
        AudienceNetworkAds.initialize(context)
        // 竞价
        BiddingKit.init(context)
    }

    /*********************************************广告分发*********************************************/
    override fun createBannerAd(adInfo: AdInfoData): FacebookNativeBannerAd {
        return FacebookNativeBannerAd(adInfo)
    }

    /**
     * Interstitial requests are served by FacebookNativeAdapter, not by a dedicated interstitial
     * class.
     */
    override fun createInterstitialAd(adInfo: AdInfoData): FacebookNativeAdapter {
        return FacebookNativeAdapter(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): OpenFormatAdapter {
        return OpenFormatAdapter(adInfo)
    }
}
