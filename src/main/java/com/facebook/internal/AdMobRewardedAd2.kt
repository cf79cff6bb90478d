/*
 * Loads and shows an AdMob rewarded ad. performLoad drops any held ad and starts RewardedAd.load
 * on the UI thread; loadCallback stores the loaded ad in rewardedAd and reports success or
 * failure. onStart shows that ad through UiUtils.checkAndShow and attaches contentCallback, so
 * show, click and dismiss events reach the base class, while the reward lambda signals success. A
 * show error counts as both a load failure and a reward failure.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.plugins.lib.base.kotlin.runOnUiThread

class AdMobRewardedAd2(data: AdInfoData) : RewardVideoAdBase(data) {
    private var rewardedAd: RewardedAd? = null

    private val loadCallback = object : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            logMessage("onAdFailedToLoad:$loadAdError")
            onLoadFailed2()
        }

        override fun onAdLoaded(ad: RewardedAd) {
            logMessage("onAdLoaded:")
            rewardedAd = ad
            onLoadSuccess2()
            setCreativeId(ad.responseInfo.responseId)
        }
    }

    private val contentCallback = object : FullScreenContentCallback() {
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            logMessage("onAdFailedToShowFullScreenContent:$adError")
            onLoadFailed2()
            onRewardFailed()
        }

        override fun onAdShowedFullScreenContent() {
            reportShown()
        }

        override fun onAdClicked() {
            reportClickOnce()
        }

        override fun onAdImpression() {
        }

        override fun onAdDismissedFullScreenContent() {
            // Dismissal marks the instance not ready, but the shown ad is not cleared here.
            markNotReady()
        }
    }

    val adUnitId: String
        get() = getCurrentAdInfo().adId

    override fun performLoad() {
        super.performLoad()
        runOnUiThread {
            // Detaching the callback first stops a discarded ad from sending events into this
            // instance.
            rewardedAd?.fullScreenContentCallback = null
            rewardedAd = null
            RewardedAd.load(context, adUnitId, AdMobAdapter2.createAdRequest(), loadCallback)
        }
    }

    override fun onStart(objects: Array<Any?>) {
        super.onStart(objects)
        runOnUiThread {
            UiUtils.checkAndShow(rewardedAd, showAction = { rewardAd ->
                rewardAd.fullScreenContentCallback = contentCallback
                rewardAd.show(activity) {
                    onRewardSuccess()
                }
            }, failAction = {
                onLoadFailed2()
                onRewardFailed()
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedAd?.fullScreenContentCallback = null
        rewardedAd = null
    }
}
