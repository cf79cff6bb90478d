package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.core.POBReward
import com.pubmatic.sdk.rewardedad.POBRewardedAd

internal class RewardedAdHandler(data: AdInfoData) : RewardVideoAdBase(data) {
    private var rewardedAd: POBRewardedAd? = null
    val placementId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    private val listener = RewardedAdListener()

    override fun performLoad() {
        super.performLoad()
        // The previous ad is destroyed before a new one is built, so only one SDK ad object is
        // alive per handler.
        destroyAd()
        val adUnit = UiUtils.splitPart(getCurrentAdInfo().adId, 0)
        val keyword = UiUtils.splitPart(getCurrentAdInfo().adId, 2)
        // A placement part that is not an integer, such as "abc", falls back to placement 0. If
        // getRewardedAd returns null, no load starts and no callback arrives.
        val ad = POBRewardedAd.getRewardedAd(context, adUnit, placementId.toIntOrNull() ?: 0, keyword)
        rewardedAd = ad
        ad?.setListener(listener)
        rewardedAd?.loadAd()
    }

    private fun destroyAd() {
        rewardedAd?.destroy()
        rewardedAd = null
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // The ad is shown only when the SDK reports it as ready. Otherwise the reward is
            // reported as failed and the load as failed.
            UiUtils.checkAndShow(rewardedAd, {it.isReady}, {it.show()}) {
                onRewardFailed()
                onLoadFailed2()
            }
        }
    }

    override fun isReady(): Boolean {
        return super.isReady() && rewardedAd?.isReady == true
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyAd()
    }

    inner class RewardedAdListener : POBRewardedAd.POBRewardedAdListener() {
        override fun onAdFailedToLoad(p0: POBRewardedAd, p1: POBError) {
            logMessage("onAdFailedToLoad:code=${p1.errorCode},msg=${p1.errorMessage}")
            // Only error code 1002 is recorded as no fill. Every other code clears the flag.
            getCurrentAdInfo().isNoFill = p1.errorCode == 1002
            onLoadFailed2()
        }

        override fun onAdReceived(p0: POBRewardedAd) {
            logMessage("onAdReceived:")
            // The creative id comes from the winning bid and may be null when there is no bid.
            setCreativeId(p0.bid?.creativeId)
            onLoadSuccess2()
        }

        override fun onAdOpened(p0: POBRewardedAd) = reportShown()

        override fun onAdFailedToShow(p0: POBRewardedAd, p1: POBError) {
            // A show failure is treated the same as a show attempt on an ad that is not ready.
            onRewardFailed()
            onLoadFailed2()
        }

        override fun onAdClosed(p0: POBRewardedAd) = markNotReady()

        override fun onReceiveReward(p0: POBRewardedAd, p1: POBReward) = onRewardSuccess()

        override fun onAdClicked(p0: POBRewardedAd) = reportClickOnce()
    }
}
