/*
 * Wraps a PubMatic OpenWrap rewarded ad as a bidding participant built on RewardVideoAdBase.
 * startLoad builds a fresh ad from three segments of adId and starts its bid. bidEventListener
 * then either passes on the price or cancels bidding. performLoad resumes the ad with
 * proceedToLoadAd, and adListener reports the outcome. rewardedAd is the one shared instance that
 * show, bid result and destroy all act on.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.core.POBBid
import com.pubmatic.sdk.openwrap.core.POBBidEvent
import com.pubmatic.sdk.openwrap.core.POBBidEventListener
import com.pubmatic.sdk.openwrap.core.POBReward
import com.pubmatic.sdk.rewardedad.POBRewardedAd

class PubmaticRewardedAdapter(
    data: AdInfoData
) : RewardVideoAdBase(data) {

    private var rewardedAd: POBRewardedAd? = null

    fun getPlacementId(): String {
        return UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    }

    override fun startLoad() {
        // Destroying first means only one POBRewardedAd exists at a time.
        destroyAd()
        val profileId = UiUtils.splitPart(getCurrentAdInfo().adId, 0)
        // A second segment that is not numeric becomes placement 0.
        val placementId = getPlacementId().toIntOrNull()
        val adUnitId = UiUtils.splitPart(getCurrentAdInfo().adId, 2)
        rewardedAd = POBRewardedAd.getRewardedAd(context, profileId, placementId ?: 0, adUnitId)
        rewardedAd?.setBidEventListener(bidEventListener)
        rewardedAd?.setListener(adListener)
        rewardedAd?.loadAd()
    }

    override fun performLoad() {
        // A missing instance or a false result both count as a load failure.
        if (rewardedAd?.proceedToLoadAd() != true) {
            onLoadFailed2()
        }
    }

    private fun destroyAd() {
        rewardedAd?.destroy()
        rewardedAd = null
    }

    override fun isReady(): Boolean {
        return super.isReady() && rewardedAd?.isReady == true
    }

    override fun supportsBidding(): Boolean {
        return true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // Shows only if the ad reports ready, and marks the bid as won once show is called.
            // Otherwise it clears readiness and reports a failure.
            UiUtils.checkAndShow(rewardedAd,
                { it.isReady }, {
                    it.show()
                    notifyBidResult(true)
                }, {
                    markNotReady()
                    onLoadFailed2()
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyAd()
    }

    override fun onBidResult(result: Boolean, price: Double?, winnerName: String?) {
        if (result) {
            //Won
        } else {
            //Lost
            rewardedAd.ifNotNullPostOnThreadPool {
                proceedOnError(POBBidEvent.BidEventError.CLIENT_SIDE_AUCTION_LOSS, "")
            }
        }
    }

    private val bidEventListener = object : POBBidEventListener {
        override fun onBidReceived(bidEvent: POBBidEvent, bid: POBBid) {
            logMessage("onBidReceived:")
            // The bid price feeds the base class's price handling so it can take part in the
            // auction.
            onPriceReceived(bid.price)
        }

        override fun onBidFailed(bidEvent: POBBidEvent, error: POBError) {
            logMessage("onBidFailed:$error")
            // A failed bid withdraws this adapter from bidding instead of reporting a load
            // failure.
            cancelBidding()
        }
    }

    private val adListener = object : POBRewardedAd.POBRewardedAdListener() {
        override fun onAdReceived(rewardedAd: POBRewardedAd) {
            logMessage("onAdReceived:")
            // The creative id comes from the winning bid and may be null.
            setCreativeId(rewardedAd.bid?.creativeId)
            onLoadSuccess2()
        }

        override fun onAdFailedToShow(rewardedAd: POBRewardedAd, pobError: POBError) {
            markNotReady()
            onLoadFailed2()
        }

        override fun onAdFailedToLoad(rewardedAd: POBRewardedAd, pobError: POBError) {
            logMessage("onAdFailedToLoad:code=${pobError.errorCode}" + ",msg=${pobError.errorMessage}")
            // error code 1002 marks a no-fill
            getCurrentAdInfo().isNoFill = pobError.errorCode == 1002
            onLoadFailed2()
        }

        override fun onAdOpened(rewardedAd: POBRewardedAd) {
            reportShown()
        }

        override fun onAdClosed(rewardedAd: POBRewardedAd) {
            // Closing only clears readiness; the reward arrives separately through
            // onReceiveReward.
            markNotReady()
        }

        override fun onReceiveReward(rewardedAd: POBRewardedAd, pobReward: POBReward) {
            onRewardSuccess()
        }

        override fun onAdClicked(rewardedAd: POBRewardedAd) {
            reportClickOnce()
        }
    }
}
