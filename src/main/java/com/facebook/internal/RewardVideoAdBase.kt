package com.facebook.internal

import kotlin.math.max

@Suppress("LeakingThis", "UNCHECKED_CAST")
abstract class RewardVideoAdBase(data: AdInfoData) : BaseAdController(data) {

    override val adType = AdType.RewardVideo
    override fun getLoadTimeout() = AdConfig2.videoLoadWaitingTime
    override val cacheDuration get() = AdConfig2.discardRewardVideoTime

    /**
     * Set by onStart and cleared by the first onRewardSuccess or onRewardFailed, so each show reports
     * SUCCESS or FAILED at most once.
     */
    private var pending = false
    var isRunning: Boolean = false
    private var elapsedTicks = 0

    override fun onStart(args: kotlin.Array<Any?>) {
        reportBasic()
        isRunning = true
        elapsedTicks = 0
        pending = true
    }

    // Once the video has run long enough, the reward counts as earned
    override fun onTick() {
        super.onTick()
        if (!isRunning) return
        elapsedTicks++
        if (elapsedTicks >= AdConfig2.rewardVideoShowTime) {
            // With rewardVideoShowTime 30, this fires on the 30th tick after onStart and reports
            // success. Counting then stops until the next start.
            onRewardSuccess()
            elapsedTicks = 0
            isRunning = false
        }
    }

    override fun performLoad() {
    }

    override fun onLoadSuccess2() {
        super.onLoadSuccess2()
        AdManager.notifyRewardStatus(AdState.READY)
        // Keeps the highest price seen, so a cheaper load never lowers bidPrice.
        AdConfig2.bidPrice = max(AdConfig2.bidPrice, getPrice2())
        AnalyticsReporter.reportEcpm(getPrice2())
    }

    override fun onRewardSuccess() {
        super.onRewardSuccess()
        if (!pending) return
        pending = false
        AdManager.notifyRewardStatus(AdState.SUCCESS)
        reportFinalResult()
    }

    override fun onRewardFailed() {
        super.onRewardFailed()
        if (!pending) return
        pending = false
        AdManager.notifyRewardStatus(AdState.FAILED)
    }

    override fun markNotReady() {
        super.markNotReady()
        if (pending) {
            if (elapsedTicks >= AdConfig2.rewardVideoShowTime) {
                onRewardSuccess()
            } else {
                onRewardFailed()
            }
        }
        // On every close, whether or not a result was still pending, a new ad of the type loads.
        AdManager.loadAd(adType)
    }
}
