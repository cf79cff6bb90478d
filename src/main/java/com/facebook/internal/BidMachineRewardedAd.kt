/*
 * Loads and shows a BidMachine rewarded ad within the bidding flow of RewardVideoAdBase. startLoad
 * builds a price-floored request and a new RewardedAd, and the listener reports price, load
 * result, impression, click, reward and close back to the base class. performLoad only finishes,
 * because startLoad has already fetched the ad. Showing counts as a bid win, and onDestroy
 * releases both the request and the ad.
 */
package com.facebook.internal

import io.bidmachine.PriceFloorParams
import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.rewarded.RewardedListener
import io.bidmachine.rewarded.RewardedRequest
import io.bidmachine.utils.BMError

class BidMachineRewardedAd(data: AdInfoData) : RewardVideoAdBase(data) {
    private var rewardedRequest: RewardedRequest? = null
    private var rewardedAd: RewardedAd? = null

    /**
     * Second segment (index 1) of the ad id, as split by UiUtils.splitPart.
     */
    val placementId get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun supportsBidding(): Boolean = true

    override fun performLoad() {
        finishLoad()
    }

    override fun isReady(): Boolean {
        // Ready only when the base state agrees and the SDK ad still reports that it can be shown.
        return super.isReady() && rewardedAd?.canShow() == true
    }

    override fun startLoad() {
        // The previous request and ad are destroyed before being replaced, so only one pair is
        // held at a time.
        rewardedRequest?.destroy()
        rewardedRequest = RewardedRequest.Builder()
            .setPriceFloorParams(PriceFloorParams().addPriceFloor(getCurrentAdInfo().ecpm))
            .setPlacementId(placementId)
            .build()
        rewardedAd?.destroy()
        rewardedAd = RewardedAd(context).apply {
            setListener(this@BidMachineRewardedAd.listener)
        }
        rewardedAd?.load(rewardedRequest)
    }

    override fun onBidResult(win: Boolean, price: Double?, reason: String?) {
        rewardedRequest.ifNotNullPostOnThreadPool {
            if (win) {
                notifyMediationWin()
            } else {
                notifyMediationLoss(reason, price)
            }
        }
    }

    private val listener = object : RewardedListener {
        override fun onAdLoaded(ad: RewardedAd) {
            logMessage("onAdLoaded:")
            setCreativeId(ad.auctionResult?.creativeId)
            // Falls back to the configured cachePrice when the auction result carries no price.
            onPriceReceived(ad.auctionResult?.price ?: getCurrentAdInfo().cachePrice)
            onLoadSuccess2()
        }

        override fun onAdLoadFailed(ad: RewardedAd, e: BMError) {
            logMessage("onAdLoadFailed:code=${e.code},msg=${e.message}")
            // Error code 103 marks this failure as a no-fill.
            getCurrentAdInfo().isNoFill = e.code == 103
            cancelBidding()
            onLoadFailed2()
        }

        override fun onAdShowFailed(ad: RewardedAd, e: BMError) {
        }

        override fun onAdImpression(ad: RewardedAd) {
            reportShown()
        }

        override fun onAdClicked(ad: RewardedAd) {
            reportClickOnce()
        }

        override fun onAdRewarded(ad: RewardedAd) {
            onRewardSuccess()
        }

        override fun onAdExpired(ad: RewardedAd) {

        }

        override fun onAdClosed(ad: RewardedAd, finished: Boolean) {
            markNotReady()
        }
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // If the ad can show, it is shown and the bid is counted as won; otherwise both the reward
        // and the load are failed.
        UiUtils.checkAndShow(rewardedAd, {
            it.canShow()
        }, {
            it.show()
            notifyBidResult(true)
        }) {
            onRewardFailed()
            onLoadFailed2()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedRequest?.destroy()
        rewardedRequest = null
        rewardedAd?.destroy()
        rewardedAd = null
    }
}
