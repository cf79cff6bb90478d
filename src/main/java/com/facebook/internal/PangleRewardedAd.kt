/*
 * Loads and shows a Pangle rewarded ad, using part 1 of adId as the placement. A successful load
 * attaches the interaction listener and stores the ad. That listener sends display, click,
 * dismissal and reward results to the base class. onStart shows the stored ad on the UI thread; if
 * there is none, it reports a reward failure and then a load failure.
 */
package com.facebook.internal

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.plugins.lib.base.kotlin.runOnUiThread

/** AdAdapter for Pangle Reward. */
class PangleRewardedAd(adInfo: AdInfoData) : RewardVideoAdBase(adInfo) {
    //广告加载回调
    private val loadListener = object : PAGRewardedAdLoadListener {
        override fun onAdLoaded(ad: PAGRewardedAd) {
            logMessage("onAdLoaded:")
            // The interaction listener is attached before the ad is stored, so a later show
            // already reports to it.
            ad.setAdInteractionListener(interactionListener)
            rewardedAd = ad
            onLoadSuccess2()
        }

        override fun onError(code: Int, message: String?) {
            logMessage("onError:code=$code,msg=$message")
            // Only error code 20001 marks the info as no-fill; every error fails the load.
            getCurrentAdInfo().isNoFill = code == 20001
            onLoadFailed2()
        }
    }

    //交互监听
    private val interactionListener = object : PAGRewardedAdInteractionListener {
        override fun onAdShowed() {
            reportShown()
        }

        override fun onAdClicked() {
            reportClickOnce()
        }

        override fun onAdDismissed() {
            markNotReady()
        }

        override fun onUserEarnedReward(data: PAGRewardItem?) {
            onRewardSuccess()
        }

        override fun onUserEarnedRewardFail(code: Int, message: String?) {
            onRewardFailed()
        }
    }
    private var rewardedAd: PAGRewardedAd? = null

    fun getPlacementId(): String {
        return UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    }

    override fun performLoad() {
        super.performLoad()
        // The old ad is dropped before the new request, so a failed load leaves nothing to show.
        rewardedAd = null
        //创建广告请求
        val adRequest = PAGRewardedRequest()
        PAGRewardedAd.loadAd(getPlacementId(), adRequest, loadListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedAd = null
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // Unlike the InMobi adapter, no readiness check is passed here.
            UiUtils.checkAndShow(rewardedAd,
                null,
                { ad ->
                    ad.show(activity)
                },
                {
                    // The reward failure is sent before the load failure, so the rewarded flow
                    // learns that no reward is coming.
                    onRewardFailed()
                    onLoadFailed2()
                })
        }
    }
}
