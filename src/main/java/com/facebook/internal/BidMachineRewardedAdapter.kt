/*
 * Loads and shows a BidMachine rewarded ad for one placement, and turns the SDK listener's events
 * into base-adapter calls through the companion helpers. performLoad builds a request whose price
 * floor is the current ecpm, attaches the shared listener and starts the load. onAdLoaded or
 * onAdLoadFailed then reports a win or a loss on that request before it signals the base class.
 * isReady and onStart both depend on the RewardedAd stored by the last load, and onDestroy
 * releases it.
 */
package com.facebook.internal

import io.bidmachine.PriceFloorParams
import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.rewarded.RewardedListener
import io.bidmachine.rewarded.RewardedRequest
import io.bidmachine.utils.BMError

class BidMachineRewardedAdapter(data: AdInfoData) : RewardVideoAdBase(data) {
    /**
     * Read on each access, so it follows whatever ad info getCurrentAdInfo returns at that moment.
     */
    val placementId: String
        get() = getCurrentAdInfo().adId

    /**
     * A single listener instance, attached to each RewardedAd that performLoad creates.
     */
    private val rewardedListener: RewardedListener = object : RewardedListener {
        override fun onAdImpression(ad: RewardedAd) {
            onAdImpression(this@BidMachineRewardedAdapter)
        }

        override fun onAdLoaded(ad: RewardedAd) {
            logMessage("onAdLoaded:")
            setCreativeId(ad.auctionResult?.creativeId)
            // The auction price replaces ecpm when there is one; with no auction result or no
            // price, the previous ecpm stays.
            getCurrentAdInfo().ecpm = ad.auctionResult?.price ?: getCurrentAdInfo().ecpm
            // Reports the win on the request that produced this ad; this is skipped when no
            // request is stored.
            rewardedRequest?.let { request ->
                request.notifyMediationWin()
            }
            onLoaded(this@BidMachineRewardedAdapter)
        }

        override fun onAdLoadFailed(ad: RewardedAd, e: BMError) {
            logMessage("onAdLoadFailed:code=${e.code},msg=${e.message}")
            // Reports a loss, passing the literal "applovin" and the ad info's cachePrice; this is
            // skipped when no request is stored.
            rewardedRequest?.let { request ->
                request.notifyMediationLoss("applovin", getCurrentAdInfo().cachePrice)
            }
            onLoadFailure(this@BidMachineRewardedAdapter)
        }

        override fun onAdShowFailed(ad: RewardedAd, e: BMError) {
            // A show failure is reported as a load failure first and then as a reward failure, the
            // reverse of the order the onStart fallback uses.
            onLoadFailure(this@BidMachineRewardedAdapter)
            onShowFailure(this@BidMachineRewardedAdapter)
        }

        // Expiry triggers nothing here; isReady still asks the ad's canShow.
        override fun onAdExpired(ad: RewardedAd) {
        }

        override fun onAdRewarded(ad: RewardedAd) {
            onRewarded(this@BidMachineRewardedAdapter)
        }

        override fun onAdClicked(ad: RewardedAd) {
            onClick(this@BidMachineRewardedAdapter)
        }

        override fun onAdClosed(ad: RewardedAd, finished: Boolean) {
            // The finished flag is ignored, so any close marks the adapter not ready.
            onClose(this@BidMachineRewardedAdapter)
        }
    }

    private var rewardedRequest: RewardedRequest? = null
    private var rewardedAd: RewardedAd? = null

    /**
     * Sets ecpm to the price plus AdConfig2.applovinBmExtraPrice; for example, 1.20 with an extra
     * of 0.30 gives 1.50, which the next performLoad uses as its price floor.
     */
    fun setPrice(price: Double) {
        getCurrentAdInfo().ecpm = price + AdConfig2.applovinBmExtraPrice
    }

    /**
     * Both the placement id and AdConfig2.applovinBmSourceId must be non-empty; otherwise
     * performLoad fails at once without calling the SDK.
     */
    private fun isConfigured(): Boolean {
        return placementId.isNotEmpty() && AdConfig2.applovinBmSourceId.isNotEmpty()
    }

    override fun getLoadTimeout(): Long {
        return AdConfig2.applovinBmVideoTime
    }

    override fun performLoad() {
        if (!isConfigured()) {
            onLoadFailure(this)
        } else {
            // Destroys the previous request and ad, so a reload doesn't keep the old objects alive
            // alongside the new ones.
            rewardedRequest?.destroy()
            rewardedAd?.destroy()
            rewardedRequest = RewardedRequest.Builder().apply {
                // The floor is the current ecpm, so a price from setPrice or from an earlier
                // auction bounds the next auction.
                this.setPriceFloorParams(
                    PriceFloorParams().apply { addPriceFloor(getCurrentAdInfo().ecpm) }
                )
                setPlacementId(placementId)
            }.build()
            RewardedAd(context).apply {
                // The listener is set and the ad is stored before load starts, so the callbacks
                // from this load find both in place.
                setListener(rewardedListener)
                rewardedAd = this
                load(rewardedRequest)
            }
        }
    }

    override fun isReady(): Boolean {
        // Ready only when the base class agrees and the stored ad reports canShow; a null ad
        // counts as not ready.
        return if (super.isReady()) {
            rewardedAd?.canShow() == true
        } else {
            false
        }
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // Gets the stored ad, a readiness check and a show action; the fallback lambda reports a
        // reward failure and then a load failure.
        UiUtils.checkAndShow(
            rewardedAd,
            RewardedCanShowPredicate::canShow,
            RewardedShowAction::show,
        ) {
            onShowFailure(this)
            onLoadFailure(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad is nulled after it is destroyed, so isReady reports false and onStart finds
        // nothing to show.
        rewardedAd?.destroy()
        rewardedAd = null
    }

    /**
     * Maps SDK events onto base-adapter calls. A reward maps to onRewardSuccess and a show failure to
     * onRewardFailed.
     */
    companion object {
        private fun onClick(adapter: BidMachineRewardedAdapter) {
            adapter.reportClickOnce()
        }

        private fun onLoaded(adapter: BidMachineRewardedAdapter) {
            adapter.onLoadSuccess2()
        }

        private fun onClose(adapter: BidMachineRewardedAdapter) {
            adapter.markNotReady()
        }

        private fun onRewarded(adapter: BidMachineRewardedAdapter) {
            adapter.onRewardSuccess()
        }

        private fun onShowFailure(adapter: BidMachineRewardedAdapter) {
            adapter.onRewardFailed()
        }

        private fun onAdImpression(adapter: BidMachineRewardedAdapter) {
            adapter.reportShown()
        }

        private fun onLoadFailure(adapter: BidMachineRewardedAdapter) {
            adapter.onLoadFailed2()
        }
    }
}
