/*
 * Runs a Facebook native ad as a full-screen bidding ad in two stages. startLoad asks
 * FacebookBidder for a bid, and BidCallback stores it and reports its price. performLoad then
 * builds a NativeAd that carries the bid payload and loads it. On start, a loaded and still valid
 * ad goes to FullFacebookActivity inside a NativeAdState that also holds the config key, click
 * area, eCPM and a close callback. bid, nativeAd and sessionHolder are shared across these steps,
 * and onBidResult tells the bid whether it won.
 */
package com.facebook.internal

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.BidderTokenProvider
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import com.plugin.sdk.sdk.facebookfull.nativead.FullFacebookActivity

open class FacebookNativeAdapter(data: AdInfoData) : FullScreenAdapter(data) {

    /**
     * Set by BidCallback and cleared at each startLoad; its payload goes into the load config, and
     * it receives the win or loss notice.
     */
    private var bid: BidWithNotification? = null

    private var nativeAd: NativeAd? = null

    /**
     * The session handed to FullFacebookActivity, cancelled on activity close and on destroy.
     */
    private var sessionHolder: NativeAdState? = null

    private val bidCallback = BidCallback()

    private val adListener = NativeListener()

    // In debug mode the placement is prefixed with a Facebook test ad type
    val placementId: String
        get() = if (FacebookAdapter.isDebugMode) {
            "VID_HD_9_16_39S_APP_INSTALL#${getCurrentAdInfo().adId}"
        } else {
            getCurrentAdInfo().adId
        }

    override fun startLoad() {
        // Clearing first keeps a bid from an earlier round from being loaded or notified if the
        // new request fails.
        bid = null

        // The app id is UiUtils.firstSegment of the same placement id that the bidder is built
        // with.
        val appId = UiUtils.firstSegment(placementId)
        val token = BidderTokenProvider.getBidderToken(context)
        FacebookBidder.Builder(appId, placementId, FacebookAdBidFormat.NATIVE, token)
            .setTestMode(AdManager2.isTestMode())
            .buildWithNotifier()
            .retrieveBidWithNotificationCompleted(bidCallback)
    }

    override fun performLoad() {
        // Without a bid price, failure is reported and no NativeAd is created.
        if (!hasBidPrice) {
            handleLoadFailure()
            return
        }

        // The previous ad is unregistered and destroyed before it is replaced, so the adapter
        // keeps one NativeAd.
        nativeAd?.unregisterView()
        nativeAd?.destroy()

        val ad = NativeAd(context, placementId)
        val config = ad.buildLoadAdConfig()
            .withAdListener(adListener)
            .apply {
                // In debug mode a failed bid still reports a price of 1.0 with bid left null, so
                // the config is built without a bid payload.
                bid?.let { withBid(it.payload) }
            }.build()

        ad.loadAd(config)
        nativeAd = ad
    }

    /**
     * Because && short-circuits, the !! is reached only after the safe call returned true, so
     * nativeAd is non-null there.
     */
    override fun isReady(): Boolean {
        return super.isReady()
                && nativeAd?.isAdLoaded == true
                && !nativeAd!!.isAdInvalidated
    }

    override fun onBidResult(success: Boolean, price: Double?, msg: String?) {
        // Does nothing when no bid arrived; otherwise success sends notifyWin and anything else
        // sends notifyLoss.
        bid?.apply {
            if (success) notifyWin() else notifyLoss()
        }
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)

        // Going by the filter passed in, an ad that is loaded and not invalidated opens the
        // activity, and any other outcome reports a load failure.
        UiUtils.checkAndShow(nativeAd, NativeAdValidityFilter, {
                sessionHolder = NativeAdState().apply {
                    ad = it
                    val config = AdManager2.config
                    key = config.key
                    clickArea = config.clickArea
                    price = getCurrentAdInfo().ecpm
                    // Closing the activity calls back into onActivityClose.
                    callback = this@FacebookNativeAdapter::onActivityClose
                }
                FullFacebookActivity.start(sessionHolder)
                // The win is notified only after the activity has been started.
                notifyBidResult(true)
            }) {
                handleLoadFailure()
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The session is cancelled before the ad it holds is destroyed.
        sessionHolder?.cancel()
        sessionHolder = null
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun supportsBidding(): Boolean {
        return true
    }

    private object NativeAdValidityFilter : (NativeAd) -> Boolean {

        override fun invoke(it: NativeAd): Boolean {
            return it.isAdLoaded && !it.isAdInvalidated
        }
    }

    private fun handleLoadSuccess() {
        onLoadSuccess2()
    }

    private fun handleLoadFailure() {
        onLoadFailed2()
    }

    private fun handleFallback() {
        cancelBidding()
    }

    private fun handleAdClick() {
        reportClickOnce()
    }

    /**
     * Marks the adapter not ready and cancels the session, while the NativeAd itself is destroyed
     * later in onDestroy.
     */
    fun onActivityClose() {
        markNotReady()
        sessionHolder?.cancel()
    }

    private fun reportPrice(price: Double) {
        onPriceReceived(price)
    }

    private fun logEvent(msg: String) {
        logMessage(msg)
    }

    private inner class BidCallback : BidResponseCallback {

        override fun handleBidResponse(bid: BidWithNotification) {
            logEvent("handleBidResponse:success")
            this@FacebookNativeAdapter.bid = bid
            // The bid price is divided by 100, so a price of 250.0 is reported as 2.5.
            val price = bid.getPrice() / 100
            reportPrice(price)
        }

        override fun handleBidResponseFailure(s: String?) {
            logEvent("handleBidResponseFailure:$s")
            // In debug mode a failed bid still reports 1.0 so that loading can go on; otherwise
            // bidding is cancelled.
            if (FacebookAdapter.isDebugMode) {
                reportPrice(1.0)
            } else {
                handleFallback()
            }
        }
    }

    private inner class NativeListener : NativeAdListener {

        override fun onAdLoaded(p0: Ad) {
            logEvent("onAdLoaded:")
            handleLoadSuccess()
        }

        override fun onError(ad: Ad?, e: AdError?) {
            logEvent("onError:error=${e?.errorCode},${e?.errorMessage}")
            handleLoadFailure()
        }

        override fun onAdClicked(ad: Ad?) {
            handleAdClick()
        }

        /**
         * The impression log serves as the shown report.
         */
        override fun onLoggingImpression(ad: Ad?) {
            reportShown()
        }

        override fun onMediaDownloaded(ad: Ad?) {
        }

    }


}
