/*
 * Loads a Facebook rewarded video through a bidding step. startLoad asks FacebookBidder for a bid
 * and stores it, passing its price on, or cancelling bidding on failure. performLoad then loads
 * the ad with the bid payload, but fails at once if no bid price was received. After a show,
 * onBidResult tells the stored bid whether it won or lost.
 */
package com.facebook.internal

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.BidderTokenProvider
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat

class FacebookRewardedAdapter(data: AdInfoData) : RewardVideoAdBase(data) {
    private var rewardedAd: RewardedVideoAd? = null
    /**
     * The bid from the latest startLoad; its payload is sent with the load request, and it
     * receives the win or loss notice.
     */
    private var bid: BidWithNotification? = null

    private val bidCallback = object : BidResponseCallback {
        override fun handleBidResponse(bidResponse: BidWithNotification) {
            logMessage("handleBidResponse:success")
            bid = bidResponse
            // The bid price arrives in cents
            onPriceReceived(bidResponse.price / 100)
        }

        override fun handleBidResponseFailure(message: String?) {
            logMessage("handleBidResponseFailure:$message")
            // In debug mode a failed bid still yields a fixed price of 1.0 so loading can go on;
            // otherwise bidding is cancelled.
            if (FacebookAdapter.isDebugMode) {
                onPriceReceived(1.0)
            } else {
                cancelBidding()
            }
        }
    }

    private val rewardedListener = object : RewardedVideoAdListener {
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

        override fun onLoggingImpression(ad: Ad?) {
            reportShown()
        }

        override fun onRewardedVideoCompleted() {
            onRewardSuccess()
        }

        override fun onRewardedVideoClosed() {
            markNotReady()
        }
    }

    fun getPlacementId(): String {
        // In debug mode the ad ID is prefixed with a fixed test placement and a '#' separator.
        return if (FacebookAdapter.isDebugMode) {
            "VID_HD_9_16_39S_APP_INSTALL#" + getCurrentAdInfo().adId
        } else {
            getCurrentAdInfo().adId
        }
    }

    override fun startLoad() {
        // Any bid from an earlier round is cleared before a new one is requested.
        bid = null
        // The bidder gets the first segment of the placement ID, the full placement ID and a
        // bidder token for this context.
        FacebookBidder.Builder(
            UiUtils.firstSegment(getPlacementId()),
            getPlacementId(),
            FacebookAdBidFormat.REWARDED_VIDEO,
            BidderTokenProvider.getBidderToken(context)
        ).setTestMode(AdManager2.isDebug())
            .buildWithNotifier().retrieveBidWithNotificationCompleted(bidCallback)
    }

    override fun performLoad() {
        super.performLoad()
        // Without a bid price from startLoad no ad request is made.
        if (!hasBidPrice) {
            onLoadFailed2()
            return
        }
        // The RewardedVideoAd is created once and reused until onDestroy.
        if (rewardedAd == null) {
            rewardedAd = RewardedVideoAd(context, getPlacementId())
        }
        rewardedAd?.also {
            val builder = it.buildLoadAdConfig().withAdListener(rewardedListener)
            // If no bid is stored, the load config is built without a bid payload.
            bid?.also { value ->
                builder.withBid(value.payload)
            }
            it.loadAd(builder.build())
        }
    }

    override fun isReady(): Boolean {
        // Readiness needs a loaded ad that the SDK has not invalidated, the same test as
        // IsRewardedReadyPredicate.
        return super.isReady() && rewardedAd?.isAdLoaded == true &&
                rewardedAd?.isAdInvalidated != true
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedAd?.destroy()
        rewardedAd = null
        bid = null
    }

    override fun supportsBidding(): Boolean {
        return true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // A successful show also reports this bid as the winner; a failed check reports both a
        // reward failure and a load failure.
        UiUtils.checkAndShow(rewardedAd,
            IsRewardedReadyPredicate,
            { it.show(); notifyBidResult(true) },
            { onRewardFailed(); onLoadFailed2() }
        )
    }

    override fun onBidResult(winner: Boolean, price: Double?, reason: String?) {
        // Does nothing when no bid is stored; price and reason are not used.
        bid?.also {
            if (winner) {
                it.notifyWin()
            } else {
                it.notifyLoss()
            }
        }
    }
}
