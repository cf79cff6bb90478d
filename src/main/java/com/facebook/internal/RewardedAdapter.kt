/*
 * Loads and shows a BidMachine rewarded ad, using the current entry's eCPM as a price floor, and
 * turns its listener events into the base controller's load, show, reward, click and close
 * reports. performLoad destroys the previous request and ad before it builds new ones. onStart
 * shows the held ad only when canShow() is true, and otherwise reports a failed reward and a
 * failed load. isReady also requires the held ad to pass canShow().
 */
package com.facebook.internal

import io.bidmachine.PriceFloorParams
import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.rewarded.RewardedListener
import io.bidmachine.rewarded.RewardedRequest
import io.bidmachine.utils.BMError

class RewardedAdapter(data: AdInfoData) : RewardVideoAdBase(data) {

    /**
     * Kept so that it can be destroyed along with the ad on the next load or on destroy.
     */
    private var rewardedRequest: RewardedRequest? = null
    /**
     * Uses the part at index 1 of the stored ad id and reads it again on every access.
     */
    val placementId: String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    private var rewardedAd: RewardedAd? = null
    private val listener = RewardedEventListener()

    override fun performLoad() {
        super.performLoad()
        // The old request and ad are destroyed before the fields are overwritten, because no
        // reference to them remains after that.
        rewardedRequest?.destroy()
        rewardedAd?.destroy()
        rewardedRequest = RewardedRequest.Builder()
            .setPriceFloorParams(PriceFloorParams().addPriceFloor(getCurrentAdInfo().ecpm))
            .setPlacementId(placementId)
            .build()

        val ad = RewardedAd(context)
        // The listener is attached before load(), so the load result reaches this adapter.
        ad.setListener(listener)
        rewardedAd = ad
        ad.load(rewardedRequest)
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // The last block runs when the ad cannot be shown
        UiUtils.checkAndShow(rewardedAd, { it.canShow() }, { it.show() }) {
            // These are the same two reports that onAdShowFailed makes, so a refused show and a
            // failed show look alike to the base controller.
            notifyShowFailed(this)
            notifyFailed(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedRequest?.destroy()
        rewardedRequest = null
        rewardedAd?.destroy()
        rewardedAd = null
    }

    /**
     * Both the base readiness check and the SDK's canShow() must hold; a null ad makes the
     * comparison with true fail, so the result is false.
     */
    override fun isReady(): Boolean = super.isReady() && rewardedAd?.canShow() == true

    private inner class RewardedEventListener : RewardedListener {

        override fun onAdLoaded(ad: RewardedAd) {
            logEvent(this@RewardedAdapter, "onAdLoaded:")
            // creativeId is null when there is no auction result, and setCreativeId then gets null.
            logDetail(this@RewardedAdapter, ad.auctionResult?.creativeId)
            notifyLoaded(this@RewardedAdapter)
        }

        override fun onAdLoadFailed(ad: RewardedAd, e: BMError) {
            logEvent(this@RewardedAdapter, "onAdLoadFailed:code=${e.code},msg=${e.message}")
            // Only error code 103 sets isNoFill; any other code clears it.
            getCurrentAdInfo().isNoFill = e.code == 103
            notifyFailed(this@RewardedAdapter)
        }

        override fun onAdShowFailed(ad: RewardedAd, e: BMError) {
            // A show failure reports a failed reward before it reports a failed load.
            notifyShowFailed(this@RewardedAdapter)
            notifyFailed(this@RewardedAdapter)
        }

        override fun onAdImpression(ad: RewardedAd) {
            notifyImpression(this@RewardedAdapter)
        }

        override fun onAdClicked(ad: RewardedAd) {
            notifyClicked(this@RewardedAdapter)
        }

        override fun onAdRewarded(ad: RewardedAd) {
            // This is the only place a reward is granted; closing the ad never grants one.
            notifyRewarded(this@RewardedAdapter)
        }

        /**
         * Expiry reports nothing and leaves the expired ad in place; isReady then depends on what
         * canShow() returns.
         */
        override fun onAdExpired(ad: RewardedAd) = Unit

        /**
         * finished is not read, so a close is reported the same way whether or not the video
         * played to the end.
         */
        override fun onAdClosed(ad: RewardedAd, finished: Boolean) {
            notifyClosed(this@RewardedAdapter)
        }
    }

    /**
     * Each helper forwards to exactly one base-controller call on the adapter it is given.
     */
    companion object {
        @JvmStatic
        private fun notifyImpression(adInfoData: RewardedAdapter) {
            adInfoData.reportShown()
        }

        @JvmStatic
        private fun notifyClicked(adInfoData: RewardedAdapter) {
            adInfoData.reportClickOnce()
        }

        @JvmStatic
        private fun notifyRewarded(adInfoData: RewardedAdapter) {
            adInfoData.onRewardSuccess()
        }

        @JvmStatic
        private fun notifyShowFailed(adInfoData: RewardedAdapter) {
            adInfoData.onRewardFailed()
        }

        @JvmStatic
        private fun notifyClosed(adInfoData: RewardedAdapter) {
            adInfoData.markNotReady()
        }

        @JvmStatic
        private fun notifyLoaded(adInfoData: RewardedAdapter) {
            adInfoData.onLoadSuccess2()
        }

        @JvmStatic
        private fun notifyFailed(adInfoData: RewardedAdapter) {
            adInfoData.onLoadFailed2()
        }

        @JvmStatic
        private fun logEvent(adInfoData: RewardedAdapter, it: String) {
            adInfoData.logMessage(it)
        }

        @JvmStatic
        private fun logDetail(adInfoData: RewardedAdapter, it: String?) {
            adInfoData.setCreativeId(it)
        }
    }
}
