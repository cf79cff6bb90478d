/*
 * Adapts an Amazon APS interstitial to the shared full-screen adapter in two phases: a bid, then a
 * fetch. startLoad sends a size request built from adSizeString, and bidCallback maps the returned
 * price point to a price. On a match, it stores bidInfo and reports the price. performLoad later
 * fetches the creative with that stored bidInfo, but only once a bid price exists.
 * interstitialListener passes load, click, open and close events to the base class. interstitialAd
 * is created on first load, shown on the UI thread in onStart, and dropped in onDestroy.
 */
package com.facebook.internal

import android.view.View
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdInterstitial
import com.amazon.device.ads.DTBAdInterstitialListener
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.SDKUtilities
import com.plugins.lib.base.kotlin.runOnUiThread

open class BidInterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {

    private var bidInfo: String? = null
    private var interstitialAd: DTBAdInterstitial? = null

    /*********************************************竞价广告*********************************************/
    open val adSizeString: String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun supportsBidding(): Boolean = true

    override fun startLoad() {
        val request = DTBAdRequest()
        request.setSizes(DTBAdSize.DTBInterstitialAdSize(adSizeString))
        request.loadAd(bidCallback)
    }

    /*********************************************Listener のimplement*********************************************/
    private val bidCallback = object : DTBAdCallback {
        override fun onSuccess(response: DTBAdResponse) {
            logMessage("bidding:onSuccess:")
            val pricePointKey = SDKUtilities.getPricePoint(response)
            val priceValue = AmazonApsNetwork.pricePointMap[pricePointKey]
            // A price point missing from pricePointMap cancels the bid and leaves the earlier
            // bidInfo untouched.
            if (priceValue == null) {
                cancelBidding()
                return
            }
            // bidInfo is saved before the price is reported, so a performLoad that follows already
            // has it to fetch with.
            bidInfo = SDKUtilities.getBidInfo(response)
            onPriceReceived(priceValue)
            setCreativeId(response.getCrid())
        }

        override fun onFailure(error: AdError) {
            logMessage("bidding:onFailure:code=" + error.getCode() + ",msg=" + error.getMessage())
            cancelBidding()
        }
    }

    private val interstitialListener = object : DTBAdInterstitialListener {
        override fun onAdLoaded(adSpace: View?) {
            logMessage("load:onAdLoaded:")
            onLoadSuccess2()
        }

        override fun onAdFailed(adSpace: View?) {
            logMessage("load:onAdFailed:")
            onLoadFailed2()
        }

        override fun onAdClicked(adSpace: View?) {
            reportClickOnce()
        }

        override fun onAdOpen(adSpace: View?) {
            reportShown()
        }

        override fun onImpressionFired(adSpace: View?) {
        }

        // Marking the adapter not ready on close keeps an already shown interstitial from being
        // shown again.
        override fun onAdClosed(adSpace: View?) {
            markNotReady()
        }

        override fun onAdLeftApplication(adSpace: View?) {
        }
    }

    override fun performLoad() {
        // 判断是否可以请求
        if (!hasBidPrice) {
            onLoadFailed2()
            return
        }

        // 初始化
        if (interstitialAd == null) {
            interstitialAd = DTBAdInterstitial(activity, interstitialListener)
        }

        interstitialAd?.fetchAd(bidInfo)
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // Showing runs on the UI thread. The second lambda, which reports a load failure, is
        // passed to UiUtils.checkAndShow alongside the show action.
        runOnUiThread {
            UiUtils.checkAndShow(interstitialAd, null, {
                it.show()
            }, {
                onLoadFailed2()
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference makes the next performLoad build a fresh interstitial.
        interstitialAd = null
    }
}
