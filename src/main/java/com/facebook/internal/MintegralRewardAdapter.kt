/*
 * Runs Mintegral header bidding, then loads and shows the rewarded video for the winning bid.
 * startLoad asks BidManager for a bid on the placement id from part 2 of adId. A successful bid
 * stores the response and token and reports the price, while a failed bid cancels bidding.
 * performLoad goes on only when a bid price exists; it creates a fresh handler and loads from the
 * stored token. Video callbacks map to the base class's success, failure, shown, click, reward and
 * not-ready calls. onBidResult sends the win or loss notice through the stored bid response.
 */
package com.facebook.internal

import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

class MintegralRewardAdapter(data: AdInfoData) : RewardVideoAdBase(
    data
) {
    private var rewardVideoHandler: MBBidRewardVideoHandler? = null
    private var bidResponse: BidResponsed? = null
    private var bidToken: String? = null
    private val bidListener = BidListener()
    private val rewardVideoListener = RewardVideoEventHandler()

    private inner class BidListener : BidListennning {
        override fun onSuccessed(bidResponsed: BidResponsed) {
            logMessage("onSuccessed:bid success")
            bidResponse = bidResponsed
            bidToken = bidResponsed.getBidToken()
            // The price string is parsed to a Double; an unparseable value such as "abc" falls
            // back to cachePrice.
            var price: Double = bidResponsed.getPrice().toDoubleOrNull()?:getCurrentAdInfo().cachePrice
            onPriceReceived(price)
        }

        override fun onFailed(error: String?) {
            logMessage("onFailed:error=$error")
            cancelBidding()
        }
    }

    private inner class RewardVideoEventHandler : RewardVideoListener {
        override fun onLoadSuccess(mBridgeIds: MBridgeIds?) {
        }

        override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds?) {
            logMessage("onVideoLoadSuccess:")
            setCreativeId(rewardVideoHandler?.getRequestId())
            onLoadSuccess2()
        }

        override fun onVideoLoadFail(mBridgeIds: MBridgeIds?, msg: String?) {
            logMessage("onVideoLoadFail:error=$msg")
            // Only that exact message marks the slot as no-fill; any other message is an ordinary
            // failure.
            getCurrentAdInfo().isNoFill = msg == "EXCEPTION_RETURN_EMPTY"
            onLoadFailed2()
        }

        override fun onAdShow(mBridgeIds: MBridgeIds?) {
            reportShown()
        }

        override fun onShowFail(mBridgeIds: MBridgeIds?, msg: String?) {
            onLoadFailed2()
        }

        /**
         * Closing always marks the ad not ready, whatever rewardInfo holds.
         */
        override fun onAdClose(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
            markNotReady()
        }

        override fun onVideoAdClicked(mBridgeIds: MBridgeIds?) {
            reportClickOnce()
        }

        override fun onVideoComplete(mBridgeIds: MBridgeIds?) {
            // The reward is granted when the video completes, not when it closes.
            onRewardSuccess()
        }

        override fun onEndcardShow(mBridgeIds: MBridgeIds?) {
        }
    }

    val placementId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 2)

    override fun startLoad() {
        val manager = BidManager(null, placementId)
        manager.setBidListener(bidListener)
        manager.bid()
    }

    override fun performLoad() {
        super.performLoad()
        // With no bid price, for example after a failed bid, the load fails at once and no handler
        // is created.
        if (!hasBidPrice) {
            onLoadFailed2()
            return
        }
        // The old handler's listener is detached first, so its late callbacks cannot reach this
        // adapter.
        rewardVideoHandler?.setRewardVideoListener(null)
        rewardVideoHandler = MBBidRewardVideoHandler(context, null, placementId)
        rewardVideoHandler!!.setRewardVideoListener(rewardVideoListener)
        rewardVideoHandler!!.loadFromBid(bidToken)
    }

    /**
     * Both the base readiness and the handler's bid readiness must hold; a null handler gives
     * false.
     */
    override fun isReady(): Boolean = super.isReady() && rewardVideoHandler?.isBidReady() == true

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        UiUtils.checkAndShow(
            rewardVideoHandler,
            { obj: MBBidRewardVideoHandler -> obj.isBidReady },
            { obj: MBBidRewardVideoHandler ->
                obj.showFromBid()
                // Showing from the bid counts as a bid win, reported right after showFromBid.
                notifyBidResult(true)
            }
        ) {
            // A null or not-bid-ready handler fails the reward and is also reported as a load
            // failure.
            onRewardFailed()
            onLoadFailed2()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardVideoHandler?.setRewardVideoListener(null)
        rewardVideoHandler = null
    }

    override fun supportsBidding(): Boolean = true

    override fun onBidResult(success: Boolean, price: Double?, notifyUrl: String?) {
        bidResponse.ifNotNullPostOnThreadPool {
            if (success) {
                sendWinNotice(context)
            } else {
                // A loss is always sent with the bidPriceNotHighest code; price and notifyUrl are
                // not passed on.
                sendLossNotice(context, BidLossCode.bidPriceNotHighest())
            }
        }
    }
}
