/*
 * Loads and shows an AdMob rewarded ad for the current ad unit. performLoad drops any previous ad
 * and starts a request on the UI thread. RewardedLoadCallback stores the returned ad or reports
 * the failure. onStart shows the stored ad with the full-screen callback attached, and the reward
 * listener calls onRewardSuccess. If there is no ad to show, it reports both a failed reward and a
 * failed load.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.plugins.lib.base.kotlin.runOnUiThread

class GoogleRewardedAdProvider(data: AdInfoData) : RewardVideoAdBase(data) {

    private var rewardedAd: RewardedAd? = null
    private val loadCallback = RewardedLoadCallback()
    private val fullScreenCallback = RewardedFullScreenCallback()

    fun getAdUnitId(): String = getCurrentAdInfo().adId

    override fun performLoad() {
        super.performLoad()
        runOnUiThread {
            // The old ad is cleared first so it cannot be shown while the new request is still
            // pending.
            rewardedAd = null
            RewardedAd.load(
                context,
                getAdUnitId(),
                AdMobProvider.buildRequest(),
                loadCallback,
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedAd = null
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            UiUtils.checkAndShow(rewardedAd, showAction = {
                it.fullScreenContentCallback = fullScreenCallback
                it.show(activity) { onRewardSuccess() }
            }, failAction = {
                onRewardFailed()
                onLoadFailed2()
            })
        }
    }

    private inner class RewardedFullScreenCallback : FullScreenContentCallback() {
        /**
         * A failure to show is reported the same way as a missing ad in onStart.
         */
        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            onRewardFailed()
            onLoadFailed2()
        }

        override fun onAdShowedFullScreenContent() {
            reportShown()
        }

        override fun onAdDismissedFullScreenContent() {
            markNotReady()
        }

        override fun onAdClicked() {
            reportClickOnce()
        }
    }

    private inner class RewardedLoadCallback : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            logMessage("onAdFailedToLoad:code=${error.code},msg=${error.message}")
            // Error code 3 is recorded as no fill; any other code clears that flag.
            getCurrentAdInfo().isNoFill = error.code == 3
            onLoadFailed2()
        }

        override fun onAdLoaded(ad: RewardedAd) {
            logMessage("onAdLoaded:")
            rewardedAd = ad
            // The response id is stored as the creative id.
            setCreativeId(ad.responseInfo.responseId)
            onLoadSuccess2()
        }
    }
}
