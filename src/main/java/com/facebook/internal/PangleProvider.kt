/*
 * Connects the Pangle network to the adapter layer. The create methods wrap AdInfoData in Pangle
 * controllers. initSdk builds a PAGConfig on the UI thread and starts PAGSdk, with the init
 * success and failure callbacks left empty.
 */
package com.facebook.internal

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.plugins.lib.base.kotlin.runOnUiThread

class PangleProvider : BaseAdapter() {
    override val adNetwork: AdNetwork = AdNetwork.TikTokBid
    override fun createRewardedAd(adInfo: AdInfoData): PangleRewardedAdProvider {
        return PangleRewardedAdProvider(adInfo)
    }

    override fun createBannerAd(adInfo: AdInfoData): PangleBannerPresenter {
        return PangleBannerPresenter(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): PangleInterstitialAd {
        return PangleInterstitialAd(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): AppOpenAdType {
        return AppOpenAdType(adInfo)
    }

    override fun initSdk(adInfo: AdInfoData) {
        runOnUiThread {
            // The app id is part 0 of the adId.
            val appId = UiUtils.splitPart(adInfo.adId, 0)
            val builder = PAGConfig.Builder()
                .appId(appId)
                .debugLog(AdManager2.isDebug())
                .useTextureView(true)
                .setChildDirected(0)

            // With the age flag enabled, GDPR consent is 1 when supported and 0 otherwise. With
            // the flag off it is 0, so 1 results only when the flag is enabled and supported.
            val isAgePolicyConnected = AgePolicyHelper.let {
                if (it.isAgeFlagEnabled) {
                    builder.setGDPRConsent(if (it.isSupported) 1 else 0)
                    true
                } else false
            }
            if (!isAgePolicyConnected) {
                builder.setGDPRConsent(0)
            }
            val config = builder.build()
            PAGSdk.init(context, config, object : PAGSdk.PAGInitCallback {
                override fun success() {
                }

                override fun fail(code: Int, message: String?) {
                }

            })
        }
    }
}
