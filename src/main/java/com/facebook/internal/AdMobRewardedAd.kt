/*
 * Loads and shows a rewarded video through the Google Mobile Ads SDK for the controller in
 * RewardVideoAdBase. startLoad requests an ad on the UI thread, and RewardedLoadCallback keeps it,
 * records the serving network as subChannel and reports price and success. onStart shows the kept
 * ad with RewardedFullScreenCallback attached, and that callback's events feed the base class's
 * reward bookkeeping.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.plugins.lib.base.kotlin.runOnUiThread
import java.util.Locale

@Suppress("LeakingThis", "UNCHECKED_CAST")
class AdMobRewardedAd(data: AdInfoData) : RewardVideoAdBase(data) {
    private var rewardedAd: RewardedAd? = null

    fun getAdUnitId(): String = getCurrentAdInfo().adId

    private inner class RewardedLoadCallback : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            logMessage("onAdFailedToLoad:$error")
            cancelBidding()
            onLoadFailed2()
        }

        override fun onAdLoaded(ad: RewardedAd) {
            logMessage("onAdLoaded:")
            ad.setOnPaidEventListener {
                // The paid value arrives in micros and is divided by 1000, so 2500 micros becomes
                // a cachePrice of 2.5; the same event also sends the shown report.
                getCurrentAdInfo().cachePrice = it.valueMicros / 1000.0
                reportShown()
            }
            val info = ad.responseInfo.loadedAdapterResponseInfo
            if (info != null) {
                // Mediated custom events carry the network name as the instance name prefix
                val source = if ("Custom Event" == info.adSourceName) {
                    // An instance name of "Net_Main" yields "net"; a name without an underscore is
                    // kept whole, lowercased.
                    info.adSourceInstanceName.lowercase(Locale.ROOT).split("_").first()
                } else {
                    info.adSourceName.lowercase(Locale.ROOT)
                }
                subChannel = source
            }
            rewardedAd = ad
            // Passes whatever price is cached at this moment, because the paid listener above only
            // updates it once the ad earns revenue.
            onPriceReceived(getCurrentAdInfo().cachePrice)
            onLoadSuccess2()
        }
    }

    private val loadCallback: RewardedLoadCallback = RewardedLoadCallback()

    override fun startLoad() {
        runOnUiThread {
            // The previous ad loses its callback before it is dropped, so its late events cannot
            // reach this controller.
            rewardedAd?.setFullScreenContentCallback(null)
            rewardedAd = null
            RewardedAd.load(
                context, getAdUnitId(), AdMobAdapter2.createAdRequest(),
                loadCallback
            )
        }
    }

    override fun performLoad() {
        finishLoad()
    }

    private inner class RewardedFullScreenCallback : FullScreenContentCallback() {
        override fun onAdClicked() {
            reportClickOnce()
        }

        override fun onAdDismissedFullScreenContent() {
            // markNotReady settles a still-pending reward from the elapsed ticks and starts
            // loading the next rewarded ad.
            markNotReady()
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            logMessage("onAdFailedToShowFullScreenContent:$error")
            onLoadFailed2()
            // This clears the pending flag, so no later result is reported for this show.
            onRewardFailed()
        }

        override fun onAdImpression() {
        }

        override fun onAdShowedFullScreenContent() {
        }
    }

    private val fullScreenCallback = RewardedFullScreenCallback()

    override fun onStart(args: kotlin.Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // The reward callback calls onRewardSuccess, which reports SUCCESS only while a result is
            // still pending.
            UiUtils.checkAndShow(rewardedAd, showAction = { ad ->
                ad.fullScreenContentCallback = fullScreenCallback
                ad.show(activity) { onRewardSuccess() }
            }, failAction = {
                onLoadFailed2()
                onRewardFailed()
            })
        }
    }

    override fun supportsBidding(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the callback stops an ad that is still showing from calling into a destroyed
        // controller.
        rewardedAd?.fullScreenContentCallback = null
        rewardedAd = null
    }
}
