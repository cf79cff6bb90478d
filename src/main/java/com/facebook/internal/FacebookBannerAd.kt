/*
 * Loads a Facebook Audience Network banner through a bidding step. startLoad requests a bid on the
 * UI thread, and bidCallback stores that bid and reports its price. performLoad then loads an
 * AdView with the stored bid payload, and onBidResult reports win or loss to the network on that
 * same bid. Both adView and bid are shared between these steps and are cleared in onDestroy.
 */
package com.facebook.internal

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.BidderTokenProvider
import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import com.plugins.lib.base.kotlin.runOnUiThread

class FacebookBannerAd(data: AdInfoData): BannerAd2(data) {
    private var adView: AdView? = null
    private var bid: BidWithNotification? = null

    override fun supportsBidding(): Boolean = true

    override fun startLoad() {
        runOnUiThread {
            // Clears any earlier bid, so a stale payload is not attached if this request fails.
            bid = null
            // The app id is the first segment of the placement id.
            val appId = UiUtils.firstSegment(placementId)
            val bidderToken: String = BidderTokenProvider.getBidderToken(context)
            FacebookBidder.Builder(
                appId,
                placementId,
                FacebookAdBidFormat.BANNER_HEIGHT_50,
                bidderToken
            )
                .setTestMode(AdManager2.isTestMode())
                .buildWithNotifier().retrieveBidWithNotificationCompleted(bidCallback)
        }
    }

    /**
     * In debug mode the ad id is prefixed with a fixed tag and '#'.
     */
    val placementId get() = if (FacebookAdapter.isDebugMode) "IMG_16_9_LINK#${getCurrentAdInfo().adId}" else getCurrentAdInfo().adId

    override fun performLoad() {
        // Without a received bid price there is nothing to load, so the load fails at once.
        if (!hasBidPrice) {
            onLoadFailed2()
            return
        }
        runOnUiThread {
            // The view is created once and reused across loads until onDestroy clears it.
            if (adView == null) {
                adView = AdView(context, placementId, AdSize.BANNER_HEIGHT_50)
            }
            addAdViewIntoBannerView(adView)
            adView?.also { ad ->
                val builder: AdView.AdViewLoadConfigBuilder = ad.buildLoadAdConfig()
                builder.withAdListener(adListener)
                bid?.also {
                    builder.withBid(it.payload)
                }
                ad.loadAd(builder.build())
            }
        }
    }

    private val adListener = object : AdListener {
        override fun onError(ad: Ad?, adError: AdError?) {
            logMessage("onError:error=${adError?.errorCode},${adError?.errorMessage}")
            onLoadFailed2()
        }

        override fun onAdLoaded(ad: Ad?) {
            logMessage("onAdLoaded:")
            onLoadSuccess2()
        }

        override fun onAdClicked(ad: Ad?) {
            reportClickOnce()
        }

        override fun onLoggingImpression(ad: Ad?) {}
    }

    private val bidCallback = object : BidResponseCallback {
        override fun handleBidResponse(bid: BidWithNotification) {
            logMessage("handleBidResponse:success")
            this@FacebookBannerAd.bid = bid
            // The price is divided by 100 before it is reported, so 250.0 becomes 2.5.
            onPriceReceived(bid.price/100)
        }

        override fun handleBidResponseFailure(error: String?) {
            logMessage("handleBidResponseFailure:${error}")
            // Debug mode substitutes a price of 1.0 so loading can continue without a real bid;
            // otherwise bidding is cancelled.
            if (FacebookAdapter.isDebugMode) {
                onPriceReceived(1.0)
            } else {
                cancelBidding()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UiUtils.removeFromParent(adView)
        adView?.destroy()
        adView = null
        bid = null
    }

    override fun onBidResult(win: Boolean, price: Double?, reason: String?) {
        bid?.also {
            if (win) {
                it.notifyWin()
            } else {
                it.notifyLoss()
            }
        }
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // Showing the banner counts as winning the bid.
        notifyBidResult(true)
    }
}
