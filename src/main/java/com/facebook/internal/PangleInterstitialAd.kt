/*
 * Loads and shows a Pangle interstitial as a bidding ad. startLoad requests a new ad, and the load
 * listener stores it and records its price before signalling load success. onStart shows the ad on
 * the UI thread and reports the win, and onBidResult passes the auction result to the stored SDK
 * ad.
 */
package com.facebook.internal

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.plugins.lib.base.kotlin.runOnUiThread

open class PangleInterstitialAd(adInfo: AdInfoData) : FullScreenAdapter(adInfo) {
    private val loadListener = object : PAGInterstitialAdLoadListener {
        override fun onAdLoaded(ad: PAGInterstitialAd) {
            logMessage("onAdLoaded:")
            // A price extra that is missing or not numeric falls back to the info's cachePrice;
            // the ad is stored before onPriceReceived, so bid listeners it calls can already see
            // it.
            val price = ad.getExtraInfo("price").toString().toDoubleOrNull() ?: getCurrentAdInfo().cachePrice
            ad.setAdInteractionListener(interactionListener)
            this@PangleInterstitialAd.interstitialAd = ad
            onPriceReceived(price)
            onLoadSuccess2()
        }

        override fun onError(code: Int, message: String?) {
            logMessage("onError:code=$code,msg=$message")
            cancelBidding()
            onLoadFailed2()
        }
    }

    private var interstitialAd: PAGInterstitialAd? = null

    override fun performLoad() {
        finishLoad()
    }

    override fun startLoad() {
        // The old ad is dropped first, so a failed load leaves no ad to show or report on.
        interstitialAd = null
        PAGInterstitialAd.loadAd(getAdUnitId(), PAGInterstitialRequest(), loadListener)
    }

    open fun getAdUnitId() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun onBidResult(success: Boolean, price: Double?, winnerName: String?) {
        // A win sends the winning price; a loss sends it with the fixed code and an empty winner
        // text.
        interstitialAd.ifNotNullPostOnThreadPool { if (success) win(price) else loss(price, "102", "") }
    }

    private val interactionListener = object : PAGInterstitialAdInteractionListener {
        override fun onAdDismissed() {
            // A dismissed interstitial is marked not ready, so it is not shown again.
            markNotReady()
        }

        override fun onAdShowed() {
            reportShown()
        }

        override fun onAdClicked() {
            reportClickOnce()
        }
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // If checkAndShow runs the show action, the ad counts as the auction winner at its
            // cachePrice; otherwise the failure is handled as a failed load.
            UiUtils.checkAndShow(interstitialAd, showAction = {
                it.show(activity)
                notifyBidResult(true, getCurrentAdInfo().cachePrice)
            }, failAction = {
                onLoadFailed2()
            })

        }
    }

    override fun supportsBidding() = true

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd = null
    }
}
