/*
 * Loads and shows a Chartboost rewarded ad on top of the rewarded-video base. performLoad builds a
 * new Rewarded object for the placement in the third adId segment and caches it. The callback
 * object then reports load results, shows, clicks and the earned reward back to the base. onStart
 * shows whatever object exists without checking readiness, and if none exists it reports both a
 * reward failure and a load failure.
 */
package com.facebook.internal

import com.chartboost.sdk.ads.Rewarded
import com.chartboost.sdk.callbacks.RewardedCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.RewardEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent

class ChartboostRewardedAdapter(
    adInfo: AdInfoData
) : RewardVideoAdBase(adInfo) {
    private var rewardedAd: Rewarded? = null

    val placementId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 2)

    override fun performLoad() {
        super.performLoad()
        this.rewardedAd = null
        rewardedAd = Rewarded(placementId, rewardedListener, null)
        rewardedAd?.cache()
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedAd = null
    }

    override fun onStart(params: Array<Any?>) {
        super.onStart(params)
        UiUtils.checkAndShow(rewardedAd,{
            true
        }, {
            it.show()
        }, {
            onRewardFailed()
            onLoadFailed2()
        })
    }

    private val rewardedListener = object : RewardedCallback {
        override fun onAdClicked(event: ClickEvent, error: ClickError?) {
            reportClickOnce()
        }

        // Dismissal marks the adapter not ready so that the same ad is not treated as showable
        // again.
        override fun onAdDismiss(event: DismissEvent) {
            markNotReady()

        }

        override fun onAdLoaded(event: CacheEvent, error: CacheError?) {
            if (error == null) {
                logMessage("onAdLoaded:adLoadSuccess")
                // The creative id is taken from the cache event before success is reported.
                setCreativeId(event.adID)
                onLoadSuccess2()
            } else {
                logMessage("onAdLoaded:adLoadFail:${error}")
                // isNoFill is true only for NO_AD_FOUND; any other cache error code leaves it
                // false.
                getCurrentAdInfo().isNoFill = (error.code == CacheError.Code.NO_AD_FOUND)
                onLoadFailed2()
            }
        }

        override fun onAdRequestedToShow(event: ShowEvent) {

        }

        // reportShown runs even when a ShowError is passed, because the error is not checked.
        override fun onAdShown(event: ShowEvent, error: ShowError?) {
            reportShown()
        }

        override fun onImpressionRecorded(event: ImpressionEvent) {
        }

        // Earning the reward triggers onRewardSuccess.
        override fun onRewardEarned(event: RewardEvent) {
            onRewardSuccess()
        }

    }
}
