/*
 * Shows a 320x50 Pangle banner inside the slot that BannerAd2 provides. performLoad releases any
 * earlier banner and requests a new one on the UI thread. On success, loadListener attaches the
 * interaction listener, stores the ad and inserts its view before reporting success. Clicks are
 * reported once through interactionListener, and invokeDestroy detaches and destroys the held
 * banner on reload and on destroy.
 */
package com.facebook.internal

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.plugins.lib.base.kotlin.runOnUiThread

class PangleBannerAd(data: AdInfoData) : BannerAd2(data) {
    private var bannerAd: PAGBannerAd? = null

    private val loadListener = object : PAGBannerAdLoadListener {
        override fun onAdLoaded(ad: PAGBannerAd) {
            logMessage("onAdLoaded:")
            // The load callback moves to the UI thread before touching views. The field is set
            // before the view is added, so a later invokeDestroy can find and remove it.
            runOnUiThread {
                ad.setAdInteractionListener(interactionListener)
                bannerAd = ad
                addAdViewIntoBannerView(bannerAd?.bannerView, true)
                onLoadSuccess2()
            }
        }

        override fun onError(code: Int, message: String?) {
            logMessage("onError:code=$code,msg=$message")
            // 20001: no fill
            getCurrentAdInfo().isNoFill = code == 20001
            onLoadFailed2()
        }
    }

    private val interactionListener = object : PAGBannerAdInteractionListener {
        override fun onAdShowed() {
            // 广告展示
        }

        override fun onAdClicked() {
            reportClickOnce()
        }

        override fun onAdDismissed() {
            // 广告关闭
        }
    }

    val adUnitId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun performLoad() {
        runOnUiThread {
            invokeDestroy()
            val size = PAGBannerSize.BANNER_W_320_H_50
            PAGBannerAd.loadAd(adUnitId, PAGBannerRequest(size), loadListener)
        }
    }

    private fun invokeDestroy() {
        UiUtils.removeFromParent(bannerAd?.bannerView)
        bannerAd?.destroy()
        bannerAd = null
    }

    override fun onDestroy() {
        super.onDestroy()
        invokeDestroy()
    }
}
