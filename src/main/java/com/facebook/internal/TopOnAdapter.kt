/*
 * Initializes the TopOn SDK and creates the AnyThink banner and interstitial adapters and the
 * TopOn rewarded adapter for given ad infos. The ad id holds the publisher id as part 0 and the
 * API key as part 1, read with UiUtils.splitPart. In test mode a debugger config is also
 * registered with the advertising id, and all of this runs on the UI thread.
 */
package com.facebook.internal

import com.anythink.core.api.ATDebuggerConfig
import com.anythink.core.api.ATSDK
import com.plugins.lib.base.kotlin.AppUtil
import com.plugins.lib.base.kotlin.runOnUiThread

class TopOnAdapter : BaseAdapter() {

    override val adNetwork: AdNetwork = AdNetwork.TopOn

    override fun initSdk(adInfo: AdInfoData) {
        runOnUiThread {
            val publisherId: String = UiUtils.splitPart(adInfo.adId, 0)
            val apiKey: String = UiUtils.splitPart(adInfo.adId, 1)
            if (AdManager2.isTestMode()) {
                AppUtil.requestAdvertisingId { advertisingId ->
                    val debuggerConfig = ATDebuggerConfig.Builder(2)
                        .build()
                    ATSDK.setDebuggerConfig(context, advertisingId, debuggerConfig)
                }
            }
            ATSDK.init(context.applicationContext, publisherId, apiKey)
        }
    }

    override fun createBannerAd(adInfo: AdInfoData): AnyThinkBannerAdapter {
        return AnyThinkBannerAdapter(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): AnyThinkInterstitialAdapter {
        return AnyThinkInterstitialAdapter(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): TopOnRewardedAdapter {
        return TopOnRewardedAdapter(adInfo)
    }

    companion object {
        /**
         *  定义广告平台ID，
         *  1:facebook
         *  2:admob
         */
        fun networkName(networkId: Int?): String {
            // Any id other than 1 or 2, null included, maps to an empty string.
            return when (networkId) {
                1 -> "facebook"
                2 -> "admob"
                else -> ""
            }
        }
    }
}
