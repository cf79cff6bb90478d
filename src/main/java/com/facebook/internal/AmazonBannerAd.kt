/*
 * Runs an Amazon banner through a bid-then-load cycle. startLoad sends a 320x50 DTBAdRequest, and
 * bidCallback turns a successful bid's price point into a price through
 * AmazonApsNetwork.pricePointMap, keeping the bid info string for later. performLoad runs only
 * once a bid price exists. It builds or reuses a DTBAdView on the UI thread, places it in the
 * banner and fetches the creative with the stored bid info. bannerListener then reports the load
 * result and clicks.
 */
package com.facebook.internal

import android.view.View
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdBannerListener
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.DTBAdView
import com.amazon.device.ads.SDKUtilities
import com.plugins.lib.base.kotlin.runOnUiThread

class AmazonBannerAd(data: AdInfoData) : BannerAd2(data) {

    private var amazonAdView: DTBAdView? = null

    private var creativeId: String? = null

    /**
     * A failed bid and a price point missing from pricePointMap both cancel bidding, so
     * onPriceReceived only ever gets a mapped price.
     */
    private val bidCallback = object : DTBAdCallback {
        override fun onFailure(adError: AdError) {
            logMessage("bidding:onFailure:code=${adError.code},msg=${adError.message}")
            cancelBidding()
        }

        override fun onSuccess(bidInfo: DTBAdResponse) {
            logMessage("bidding:onSuccess:")
            val pricePoint = SDKUtilities.getPricePoint(bidInfo)
            val realPrice = AmazonApsNetwork.pricePointMap[pricePoint]
            if (realPrice == null) {
                cancelBidding()
                return
            }
            // The bid info string is stored for fetchAd in performLoad, while the creative id from
            // crid is reported on its own.
            creativeId = SDKUtilities.getBidInfo(bidInfo)
            setCreativeId(bidInfo.crid)
            onPriceReceived(realPrice)
        }
    }

    override fun supportsBidding() = true

    override fun startLoad() {
        val dtbAdRequest = DTBAdRequest()
        // The placement part comes from splitting the ad id with UiUtils.splitPart, taking index
        // 1.
        val dtbAdSize = DTBAdSize(BANNER_WIDTH, BANNER_HEIGHT, getPlacementPart())
        dtbAdRequest.setSizes(dtbAdSize)
        dtbAdRequest.loadAd(bidCallback)
    }

    fun getPlacementPart(): String {
        return UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    }

    override fun performLoad() {
        // Without a recorded bid price there is nothing to fetch, so the load is reported as
        // failed at once.
        if (!hasBidPrice) {
            onLoadFailed2()
            return
        }

        runOnUiThread {
            // The view is created once and reused by later loads until onDestroy clears it.
            if (amazonAdView == null) {
                amazonAdView = DTBAdView(context, bannerListener)
            }
            addAdViewIntoBannerView(amazonAdView!!, true)

            amazonAdView?.fetchAd(creativeId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is detached before it is destroyed, and it is nulled so the next performLoad
        // builds a new one.
        UiUtils.removeFromParent(amazonAdView)
        amazonAdView?.destroy()
        amazonAdView = null
    }

    private val bannerListener: DTBAdBannerListener = object : DTBAdBannerListener {

        override fun onAdClicked(v: View) {
            reportClickOnce()
        }

        override fun onAdClosed(v: View) {
        }

        // A fetch failure or success from the view completes the load started in performLoad.
        override fun onAdFailed(v: View) {
            logMessage("log:onAdFailed:")
            onLoadFailed2()
        }

        override fun onAdLeftApplication(v: View) {
        }

        override fun onAdLoaded(v: View) {
            logMessage("load:onAdLoaded:")
            onLoadSuccess2()
        }

        override fun onAdOpen(v: View) {
        }

        override fun onImpressionFired(v: View) {
        }
    }

    companion object {
        /**
         * These dimensions are the size requested in the bid, in startLoad.
         */
        const val BANNER_WIDTH = 320
        const val BANNER_HEIGHT = 50
    }
}
