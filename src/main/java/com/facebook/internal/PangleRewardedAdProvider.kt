/*
 * Loads and shows a Pangle rewarded ad that takes part in bidding. The request is made in
 * startLoad, using the part of adId that UiUtils.splitPart returns for index 1. The load listener
 * attaches the interaction listener, stores the ad, reports a price and signals success; on error
 * it cancels bidding instead. Showing the ad reports a bid win at cachePrice. Interaction
 * callbacks act only while isRunning is set, and a reward success or failure clears it.
 */
package com.facebook.internal

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.plugins.lib.base.kotlin.runOnUiThread

class PangleRewardedAdProvider(data: AdInfoData) : RewardVideoAdBase(data) {

    private var pangleRewardedAd: PAGRewardedAd? = null
    private val loadListener = PangleLoadListener()
    private val interactionListener = PangleInteractionListener()

    fun getAdUnitId(): String = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun supportsBidding(): Boolean = true

    override fun startLoad() {
        pangleRewardedAd = null
        PAGRewardedAd.loadAd(getAdUnitId(), PAGRewardedRequest(), loadListener)
    }

    override fun performLoad() {
        // The base load is replaced with finishLoad alone, because startLoad makes the request.
        finishLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        pangleRewardedAd = null
    }

    override fun onRewardSuccess() {
        super.onRewardSuccess()
        // Clearing isRunning makes the interaction listener ignore later callbacks, such as a
        // dismissal after the reward.
        isRunning = false
        markNotReady()
    }

    override fun onRewardFailed() {
        super.onRewardFailed()
        isRunning = false
        markNotReady()
    }

    override fun onBidResult(isWin: Boolean, price: Double?, reason: String?) {
        // The win or loss is reported against the stored ad through ifNotNullPostOnThreadPool. A
        // loss passes the price with code "102" and an empty third argument.
        pangleRewardedAd.ifNotNullPostOnThreadPool {
            if (isWin) {
                win(price)
            } else {
                loss(price, "102", "")
            }
        }
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            UiUtils.checkAndShow(pangleRewardedAd, showAction = {
                it.show(activity)
                notifyBidResult(true, getCurrentAdInfo().cachePrice)
            }, failAction = {
                onRewardFailed()
                onLoadFailed2()
            })
        }
    }

    private inner class PangleInteractionListener : PAGRewardedAdInteractionListener {
        override fun onAdShowed() {
            if (isRunning) reportShown()
        }

        override fun onAdDismissed() {
            if (isRunning) markNotReady()
        }

        override fun onAdClicked() {
            if (isRunning) reportClickOnce()
        }

        override fun onUserEarnedReward(item: PAGRewardItem?) {
            if (isRunning) onRewardSuccess()
        }

        override fun onUserEarnedRewardFail(code: Int, message: String?) {
            if (isRunning) onRewardFailed()
        }
    }

    private inner class PangleLoadListener : PAGRewardedAdLoadListener {

        override fun onAdLoaded(ad: PAGRewardedAd) {
            logMessage("onAdLoaded:")
            ad.setAdInteractionListener(interactionListener)
            pangleRewardedAd = ad
            // If the "price" extra does not parse as a double, cachePrice is used instead; for
            // example, "1.5" gives 1.5.
            onPriceReceived(ad.getExtraInfo("price").toString().toDoubleOrNull() ?: getCurrentAdInfo().cachePrice)
            onLoadSuccess2()
        }

        override fun onError(code: Int, message: String?) {
            logMessage("onError:code=$code,msg=$message")
            // Bidding is cancelled before the load failure is reported.
            cancelBidding()
            onLoadFailed2()
        }
    }
}
