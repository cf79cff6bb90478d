/*
 * Loads a 320x50 BidMachine banner whose price floor is the current ad info's ecpm, and feeds the
 * auction result back to both BidMachine and the adapter. performLoad builds a new request on
 * every call but keeps one BannerView. That view's listener writes the winning price into ecpm and
 * notifies mediation of the win or the loss. reportPrice sets ecpm from outside, so that value
 * becomes the floor of the next load.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import io.bidmachine.PriceFloorParams
import io.bidmachine.banner.BannerListener
import io.bidmachine.banner.BannerRequest
import io.bidmachine.banner.BannerSize
import io.bidmachine.banner.BannerView
import io.bidmachine.utils.BMError

class BidMachineBannerAdapter(data: AdInfoData) : BannerAd2(data) {
    override fun getLoadTimeout(): Long {
        return AdConfig2.applovinBmBannerTime
    }

    val placementId: String get() = getCurrentAdInfo().adId

    /**
     * Both the placement id and the applovinBmSourceId setting must be non-empty. Otherwise
     * performLoad fails at once, without posting to the UI thread.
     */
    fun isConfigured(): Boolean {
        return if (placementId.isEmpty()) {
            false
        } else {
            AdConfig2.applovinBmSourceId.isNotEmpty()
        }
    }

    private var bannerView: BannerView? = null
    private var bannerRequest: BannerRequest? = null

    override fun performLoad() {
        if (!isConfigured()) {
            onLoadFailed2()
            return
        }
        runOnUiThread {
            // The previous request is destroyed before a new one replaces it, so only one request
            // is held at a time.
            bannerRequest?.destroy()
            bannerRequest = BannerRequest.Builder()
                .setSize(BannerSize.Size_320x50)
                .setPlacementId(placementId)
                .setPriceFloorParams(PriceFloorParams().addPriceFloor(getCurrentAdInfo().ecpm))
                .build()

            // The view and its listener are created once and then reused for later loads until
            // onDestroy.
            if (bannerView == null) {
                bannerView = BannerView(context)
                bannerView?.setListener(listener)
            }
            addAdViewIntoBannerView(bannerView, true)
            bannerView?.load(bannerRequest)
        }
    }

    private val listener = object : BannerListener {
        override fun onAdLoaded(view: BannerView) {
            logMessage("onAdLoaded:")
            setCreativeId(view.getAuctionResult()?.creativeId)
            // Falls back to the existing ecpm when the auction result or its price is missing, so
            // ecpm keeps the floor value.
            val price = view.getAuctionResult()?.price ?: getCurrentAdInfo().ecpm
            getCurrentAdInfo().ecpm = price
            bannerRequest?.notifyMediationWin()
            onLoadSuccess2()
        }

        override fun onAdLoadFailed(view: BannerView, bmError: BMError) {
            logMessage("onAdLoadFailed:code=${bmError.code},msg=${bmError.message}")
            // Reports the loss under the name "applovin" with the cached price.
            bannerRequest?.notifyMediationLoss("applovin", getCurrentAdInfo().cachePrice)
            onLoadFailed2()
        }

        override fun onAdShowFailed(view: BannerView, bmError: BMError) {

        }

        override fun onAdImpression(view: BannerView) {

        }

        override fun onAdClicked(view: BannerView) {
            reportClickOnce()
        }

        override fun onAdExpired(view: BannerView) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerRequest?.destroy()
        bannerRequest = null
        // The view is detached from its parent before it is destroyed.
        UiUtils.removeFromParent(bannerView)
        bannerView?.destroy()
        bannerView = null
    }

    fun reportPrice(price: Double) {
        // Example: a price of 1.5 with an extra of 0.2 stores 1.7, which becomes the floor of the
        // next request.
        getCurrentAdInfo().ecpm = price + AdConfig2.applovinBmExtraPrice
    }
}
