/*
 * Initializes the Pangle SDK on the UI thread and creates the Pangle banner, interstitial,
 * app-open and rewarded adapters. The app id is the first adId segment, debug logging follows
 * AdManager2.isDebug, and texture views are enabled.
 */
package com.facebook.internal

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.plugins.lib.base.kotlin.runOnUiThread

class TikTokAdapter : BaseAdapter() {
    override val adNetwork = AdNetwork.TikTok
    override fun initSdk(params: AdInfoData) {
        runOnUiThread {
            val id = UiUtils.splitPart(params.adId, 0)
            val cfg = PAGConfig.Builder().apply {
                appId(id)
                debugLog(AdManager2.isDebug())
                useTextureView(true)
                // Child-directed is passed as 0 on every call.
                setChildDirected(0)
                // GDPR consent is 1 only when the age flag is on and isSupported holds; every
                // other case sends 0.
                if (AgePolicyHelper.isAgeFlagEnabled) {
                    setGDPRConsent(if (AgePolicyHelper.isSupported) 1 else 0)
                } else {
                    setGDPRConsent(0)
                }
            }.build()
            // Both init callbacks are empty, so initSdk returns without waiting for a result and
            // reports none.
            PAGSdk.init(context, cfg, object : PAGSdk.PAGInitCallback {
                override fun success() {

                }

                override fun fail(code: Int, msg: String?) {

                }
            })
        }
    }

    override fun createBannerAd(params: AdInfoData): PangleBannerAd {
        return PangleBannerAd(params)
    }

    override fun createInterstitialAd(params: AdInfoData): PangleInterstitialAdapter {
        return PangleInterstitialAdapter(params)
    }

    /**
     * Open ads reuse the Pangle interstitial loading path through PangleOpenAd.
     */
    override fun createAppOpenAd(params: AdInfoData): PangleOpenAd {
        return PangleOpenAd(params)
    }

    override fun createRewardedAd(params: AdInfoData): PangleRewardedAd {
        return PangleRewardedAd(params)
    }
}
