/*
 * Runs a Facebook interstitial behind a bidding step. startLoad asks FacebookBidder for a bid, the
 * callback stores the BidWithNotification and passes its price to the base class, and performLoad
 * then loads the ad with that bid's payload. The SDK listener and the bid callback forward events
 * through the companion helpers to base-adapter calls. The stored bid is shared state: onStart
 * reports a win on it after showing, onBidResult notifies a win or a loss, and startLoad and
 * onDestroy clear it.
 */
package com.facebook.internal

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.BidderTokenProvider
import com.facebook.ads.CacheFlag
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat

open class FacebookInterstitialAdapter(
    data: AdInfoData
) : FullScreenAdapter(data) {

    /**
     * Static forwarders that let the anonymous listener and callback reach the adapter's
     * base-class members.
     */
    companion object {
        @JvmStatic
        private fun onClick(facebookInterstitialAdapter: FacebookInterstitialAdapter) {
            facebookInterstitialAdapter.reportClickOnce()
        }

        @JvmStatic
        private fun logEvent(facebookInterstitialAdapter: FacebookInterstitialAdapter, str: String) {
            facebookInterstitialAdapter.logMessage(str)
        }

        @JvmStatic
        private fun onOver(facebookInterstitialAdapter: FacebookInterstitialAdapter) {
            facebookInterstitialAdapter.markNotReady()
        }

        @JvmStatic
        private fun onLoadFailure(facebookInterstitialAdapter: FacebookInterstitialAdapter) {
            facebookInterstitialAdapter.onLoadFailed2()
        }

        @JvmStatic
        private fun onLoadSuccess(facebookInterstitialAdapter: FacebookInterstitialAdapter) {
            facebookInterstitialAdapter.onLoadSuccess2()
        }

        @JvmStatic
        private fun onShowSuccess(facebookInterstitialAdapter: FacebookInterstitialAdapter) {
            facebookInterstitialAdapter.reportShown()
        }

        @JvmStatic
        private fun handleBidFailure(facebookInterstitialAdapter: FacebookInterstitialAdapter) {
            facebookInterstitialAdapter.cancelBidding()
        }

        @JvmStatic
        private fun setBid(
            facebookInterstitialAdapter: FacebookInterstitialAdapter,
            bidWithNotification: BidWithNotification
        ) {
            facebookInterstitialAdapter.bid = bidWithNotification
        }

        @JvmStatic
        private fun setBidPrice(
            facebookInterstitialAdapter: FacebookInterstitialAdapter,
            price: Double
        ) {
            facebookInterstitialAdapter.onPriceReceived(price)
        }
    }

    /**
     * In debug mode, a fixed test prefix and a '#' go before adId; otherwise adId is used as is.
     * startLoad and performLoad both read this value.
     */
    open val placementId: String
        get() = if (FacebookAdapter.isDebugMode) {
            "VID_HD_9_16_39S_APP_INSTALL#" + getCurrentAdInfo().adId
        } else getCurrentAdInfo().adId

    private val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
        override fun onAdClicked(ad: Ad?) {
            onClick(this@FacebookInterstitialAdapter)
        }

        override fun onInterstitialDismissed(ad: Ad?) {
            onOver(this@FacebookInterstitialAdapter)
        }

        // Impressions are reported from onInterstitialDisplayed, so this callback does nothing.
        override fun onLoggingImpression(ad: Ad?) {
        }

        override fun onInterstitialDisplayed(ad: Ad?) {
            onShowSuccess(this@FacebookInterstitialAdapter)
        }

        // Any error this listener receives is reported as a load failure.
        override fun onError(ad: Ad?, adError: AdError?) {
            logEvent(this@FacebookInterstitialAdapter, "onError:error=" + adError?.getErrorCode() + "," + adError?.getErrorMessage())
            onLoadFailure(this@FacebookInterstitialAdapter)
        }

        override fun onAdLoaded(ad: Ad?) {
            logEvent(this@FacebookInterstitialAdapter, "onAdLoaded:")
            onLoadSuccess(this@FacebookInterstitialAdapter)
        }
    }

    private var interstitialAd: InterstitialAd? = null
    /**
     * Bid from the last successful response; it is null before any response, after a failure and
     * after onDestroy.
     */
    private var bid: BidWithNotification? = null
    private val bidCallback: BidResponseCallback = object : BidResponseCallback {
        override fun handleBidResponse(bid: BidWithNotification) {
            logEvent(this@FacebookInterstitialAdapter, "handleBidResponse:success")
            setBid(this@FacebookInterstitialAdapter, bid)
            // The bid price is divided by 100 before it reaches the base class, so a bid price of
            // 250 becomes 2.5.
            setBidPrice(this@FacebookInterstitialAdapter, bid.getPrice() / 100.0)
        }

        override fun handleBidResponseFailure(error: String?) {
            logEvent(this@FacebookInterstitialAdapter, "handleBidResponseFailure:$error")
            // In debug mode a failed bid still yields a price of 1.0 while bid stays null, so
            // performLoad loads without a bid payload; otherwise bidding is cancelled.
            if (FacebookAdapter.isDebugMode) {
                setBidPrice(this@FacebookInterstitialAdapter, 1.0)
            } else {
                handleBidFailure(this@FacebookInterstitialAdapter)
            }
        }
    }

    override fun startLoad() {
        // Cleared first, so a bid from an earlier round can't be attached to this load or notified
        // later.
        bid = null
        // The bidder gets UiUtils.firstSegment(placementId), the full placementId, the
        // interstitial format, a bidder token for this context and the test-mode flag; its result
        // arrives in bidCallback.
        FacebookBidder.Builder(UiUtils.firstSegment(placementId), placementId, FacebookAdBidFormat.INTERSTITIAL, BidderTokenProvider.getBidderToken(context)).setTestMode(AdManager2.isTestMode()).buildWithNotifier().retrieveBidWithNotificationCompleted(bidCallback)
    }

    override fun performLoad() {
        // Without a bid price from the bidding step, the load fails at once.
        if (!hasBidPrice) {
            onLoadFailure(this)
            return
        }
        // An existing InterstitialAd is reused; a new one is made only when none is stored.
        interstitialAd = interstitialAd ?: InterstitialAd(context, placementId)
        val ad = interstitialAd
        if (ad != null) {
            val builder: InterstitialAd.InterstitialAdLoadConfigBuilder = ad.buildLoadAdConfig()
            builder.withAdListener(interstitialAdListener)
            val bidWithNotification = bid
            // The bid payload and cache flags are added only when a bid was received; otherwise a
            // plain load is made.
            if (bidWithNotification != null) {
                builder.withBid(bidWithNotification.getPayload())
                builder.withCacheFlags(CacheFlag.ALL)
            }
            ad.loadAd(builder.build())
        }
    }

    override fun isReady(): Boolean {
        if (super.isReady()) {
            val interstitialAd: InterstitialAd? = interstitialAd
            // Loaded and not invalidated is the same test that FacebookReadyPredicate applies at
            // show time.
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                return true
            }
        }
        return false
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        val interstitialAd: InterstitialAd? = interstitialAd
        // After show, the bid is reported as won; the fallback lambda reports a load failure.
        UiUtils.checkAndShow(interstitialAd, FacebookReadyPredicate::isReady, { ad ->
            ad.show()
            notifyBidResult(true)
        }) {
            onLoadFailure(this)
        }
    }

    /**
     * Does nothing without a stored bid; otherwise the outcome goes to notifyWin or notifyLoss,
     * and price and info are not used.
     */
    override fun onBidResult(win: Boolean, price: Double?, info: String?) {
        val bidWithNotification = bid
        if (bidWithNotification != null) {
            if (win) {
                bidWithNotification.notifyWin()
            } else {
                bidWithNotification.notifyLoss()
            }
        }
    }

    override fun supportsBidding(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        val interstitialAd: InterstitialAd? = interstitialAd
        if (interstitialAd != null) {
            interstitialAd.destroy()
        }
        // Clearing bid as well means a later onBidResult notifies nothing.
        this.interstitialAd = null
        bid = null
    }
}
