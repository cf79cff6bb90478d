/*
 * Loads and shows a bidding interstitial through the MBridge SDK in two phases. startLoad requests
 * a bid for the placement, and the bid listener stores the response and token and passes the price
 * up through onPriceReceived. performLoad then loads the creative from that token. The
 * interstitial listener maps its load, show, click and close events onto the base controller's
 * reporting. onBidResult later sends a win or loss notice for the stored bid on the thread pool.
 */
package com.facebook.internal

import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

open class MBridgeInterstitialAd(data: AdInfoData) : FullScreenAdapter(data) {

    var interstitialHandler: MBBidNewInterstitialHandler? = null
    var bidToken: String? = null
    var bidResponse: BidResponsed? = null


    override fun supportsBidding(): Boolean = true
    /**
     * The placement id is part 2 of the adId, as split by UiUtils.splitPart.
     */
    open fun getPlacementId(): String = UiUtils.splitPart(getCurrentAdInfo().adId, 2)
    override fun startLoad() {
        logMessage("onRequestBidding:")
        BidManager(null, getPlacementId()).apply {
            setBidListener(bidListener)
            bid()
        }
    }


    override fun performLoad() {
        // Without a received bid price there is no token to load from, so the load fails at once.
        if (!hasBidPrice) {
            onLoadFailed2()
            return
        }
        // The old handler's listener is detached first, so late callbacks from it cannot reach
        // this controller.
        interstitialHandler?.setInterstitialVideoListener(null)
        interstitialHandler = MBBidNewInterstitialHandler(context, null, getPlacementId()).apply {
            setInterstitialVideoListener(interstitialListener)
        }
        interstitialHandler?.loadFromBid(bidToken)

    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // A win is notified only after an actual showFromBid. A handler that is missing or not
        // bid-ready goes to onLoadFailed2 instead.
        UiUtils.checkAndShow(
            interstitialHandler,
            showPredicate = { it.isBidReady },
            showAction = {
                it.showFromBid()
                notifyBidResult(true)
            },
            failAction = ::onLoadFailed2
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        interstitialHandler?.setInterstitialVideoListener(null)
        interstitialHandler = null
    }

    override fun onBidResult(success: Boolean, myPrice: Double?, winner: String?) {
        bidResponse.ifNotNullPostOnThreadPool {
            if (success) {
                sendWinNotice(context)
            } else {
                sendLossNotice(context, BidLossCode.bidPriceNotHighest())
            }
        }
    }

    private val bidListener = object : BidListennning {
        override fun onSuccessed(bid: BidResponsed) {
            logMessage("onSuccess:bid success")
            bidResponse = bid
            bidToken = bid.bidToken
            val priceFormDSP = bid.price
            val bidPrice = priceFormDSP.toDoubleOrNull()
            // A price that does not parse as a number, such as "abc", falls back to the ad's
            // cachePrice.
            onPriceReceived(bidPrice ?: getCurrentAdInfo().cachePrice)
        }

        override fun onFailed(errorMsg: String?) {
            logMessage("onFailed:error=$errorMsg")
            cancelBidding()
        }
    }

    private val interstitialListener = object : NewInterstitialListener {
        override fun onResourceLoadSuccess(ids: MBridgeIds?) {
            logMessage("onResourceLoadSuccess:")
            setCreativeId(interstitialHandler?.requestId)
            onLoadSuccess2()
        }

        override fun onResourceLoadFail(ids: MBridgeIds?, errorMsg: String?) {
            logMessage("onResourceLoadFail:error=$errorMsg")
            // Only the exact "EXCEPTION_RETURN_EMPTY" message marks the ad as no-fill. Any other
            // error, or null, clears the flag.
            getCurrentAdInfo().isNoFill = "EXCEPTION_RETURN_EMPTY" == errorMsg
            onLoadFailed2()
        }

        override fun onAdShow(ids: MBridgeIds?) {
            reportShown()
        }

        override fun onShowFail(ids: MBridgeIds?, errorMsg: String?) {
            onLoadFailed2()
        }

        override fun onAdClicked(ids: MBridgeIds?) {
            reportClickOnce()
        }

        override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
        }

        override fun onEndcardShow(ids: MBridgeIds?) {
        }

        override fun onVideoComplete(ids: MBridgeIds?) {
        }

        override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
            // Closing marks the ad not ready, so it is not shown again.
            markNotReady()
        }

        override fun onAdCloseWithNIReward(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        }
    }
}
