/*
 * Loads a Pangle 320x50 banner and takes part in bidding. startLoad, on the UI thread, releases
 * the previous ad and requests a new one. onAdLoaded reports a price, then on the UI thread stores
 * the ad, attaches its view and reports success, while performLoad only calls finishLoad. onStart
 * reports a winning bid at cachePrice, and onBidResult forwards a win or a loss through
 * pagBannerAd.
 */
package com.facebook.internal

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.plugins.lib.base.kotlin.runOnUiThread

class PangleBannerPresenter(data: AdInfoData) : BannerAd2(data) {
    private var pagBannerAd: PAGBannerAd? = null

    private fun getAdUnitId(): String {
        return UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    }

    override fun startLoad() {
        runOnUiThread {
            releaseAd()
            val request = PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50)
            PAGBannerAd.loadAd(getAdUnitId(), request, loadListener)
        }
    }

    private val loadListener: PAGBannerAdLoadListener = object : PAGBannerAdLoadListener {
        override fun onError(code: Int, message: String) {
            logMessage("onError:code=$code,msg=$message")
            // Bidding is cancelled before the failure is reported.
            cancelBidding()
            onLoadFailed2()
        }

        override fun onAdLoaded(ad: PAGBannerAd) {
            logMessage("onAdLoaded:")
            onPriceReceived(ad.getExtraInfo("price").toString().toDoubleOrNull() ?: getCurrentAdInfo().cachePrice)

            runOnUiThread {
                ad.setAdInteractionListener(interactionListener)
                pagBannerAd = ad
                addAdViewIntoBannerView(pagBannerAd?.bannerView)
                onLoadSuccess2()
            }
        }
    }

    override fun performLoad() {
        finishLoad()
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        notifyBidResult(true, getCurrentAdInfo().cachePrice, null)
    }

    override fun onBidResult(success: Boolean, price: Double?, nurl: String?) {
        pagBannerAd.ifNotNullPostOnThreadPool {
            if (success) {
                win(price)
            } else {
                // A failed bid reports a loss with the given price, the code "102" and an empty
                // string.
                loss(price, "102", "")
            }
        }
    }

    private val interactionListener = object : PAGBannerAdInteractionListener {
        override fun onAdShowed() {}
        override fun onAdClicked() {
            reportClickOnce()
        }

        override fun onAdDismissed() {}
    }

    private fun releaseAd() {
        UiUtils.removeFromParent(pagBannerAd?.bannerView)
        pagBannerAd?.destroy()
        pagBannerAd = null
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseAd()
    }

    override fun supportsBidding(): Boolean {
        return true
    }
}
