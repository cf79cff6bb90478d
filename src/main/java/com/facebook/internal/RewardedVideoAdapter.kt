/*
 * Loads and plays a bidding-capable rewarded video through AlxRewardVideoAD. startLoad creates the
 * ad object once and loads it with the placement from part 3 of the ad id and
 * RewardedVideoEventHandler. performLoad only calls finishLoad. The handler reports price,
 * success, failure, show, click, close and reward to RewardVideoAdBase. A play failure reports
 * both a load failure and a failed reward. onStart shows the video on the UI thread, and onDestroy
 * destroys the ad and clears it.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.rixengine.api.AlxRewardVideoAD
import com.rixengine.api.AlxRewardVideoADListener

class RewardedVideoAdapter(data: AdInfoData):RewardVideoAdBase(data) {
    private val rewardedListener = RewardedVideoEventHandler()
    private var rewardedAd:AlxRewardVideoAD? = null
    inner class RewardedVideoEventHandler : AlxRewardVideoADListener {
        override fun onRewardedVideoAdFailed(p0: AlxRewardVideoAD?, p1: Int, p2: String?) {
            logMessage("onRewardedVideoAdFailed:code=${p1},msg=${p2}")
            // A load failure withdraws from bidding before the failure is reported.
            cancelBidding()
            onLoadFailed2()
        }

        override fun onRewardedVideoAdPlayFailed(p0: AlxRewardVideoAD?, p1: Int, p2: String?) {
            // A play failure is also reported as a failed reward, so the reward flow ends without
            // a grant.
            onLoadFailed2()
            onRewardFailed()
        }

        override fun onRewardedVideoAdLoaded(p0: AlxRewardVideoAD?) {
            logMessage("onRewardedVideoAdLoaded:")
            // Falls back to getCurrentAdInfo().cachePrice when there is no ad object or it gives no price.
            onPriceReceived(rewardedAd?.getPrice() ?: getCurrentAdInfo().cachePrice)
            onLoadSuccess2()
        }

        override fun onRewardedVideoAdClosed(p0: AlxRewardVideoAD?) {
            markNotReady()
        }

        override fun onRewardedVideoAdPlayClicked(p0: AlxRewardVideoAD?) {
            reportClickOnce()
        }

        override fun onRewardedVideoAdPlayStart(p0: AlxRewardVideoAD?) {
            reportShown()
        }

        override fun onRewardedVideoAdPlayEnd(p0: AlxRewardVideoAD?) {
        }

        override fun onReward(p0: AlxRewardVideoAD?) {
            onRewardSuccess()
        }
    }
    fun getPlacementId(): String {
        return UiUtils.splitPart(getCurrentAdInfo().adId, 3)
    }

    override fun startLoad() {
        // The same object is reused across loads; only onDestroy clears it, so a later startLoad
        // creates a new one.
        if (rewardedAd == null){
            rewardedAd = AlxRewardVideoAD()
        }
        rewardedAd?.load(context,getPlacementId(),rewardedListener)
    }

    override fun performLoad() {
        finishLoad()
    }

    override fun isReady(): Boolean {
        // Both the base class state and the SDK's isReady must be true.
        return super.isReady() && rewardedAd?.isReady() == true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // The check and show run on the UI thread, and the video plays on the adapter's activity.
        runOnUiThread {
            UiUtils.checkAndShow(rewardedAd, {
                it.isReady()
            }, {
                it.showVideo(activity)
            }, {
                // If the show cannot happen, the same two failures are reported as for a play
                // failure.
                onLoadFailed2()
                onRewardFailed()
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedAd?.destroy()
        rewardedAd = null
    }

    override fun supportsBidding(): Boolean {
        return true
    }
}
