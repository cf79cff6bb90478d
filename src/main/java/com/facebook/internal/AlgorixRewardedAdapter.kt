/*
 * Wraps a rewarded video ad from the rixengine SDK so the base ad class can load, check, show and
 * destroy it. performLoad creates the SDK object on first use and reuses it for later loads,
 * always passing the shared listener. The listener turns SDK events into the base class's reports
 * for load success or failure, shown, click, reward and not ready. isReady requires both the base
 * state and the SDK object to agree. onStart shows the ad or reports failure, and onDestroy
 * releases the object so the next load builds a fresh one.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.rixengine.api.AlxRewardVideoAD
import com.rixengine.api.AlxRewardVideoADListener

class AlgorixRewardedAdapter(adInfo: AdInfoData) : RewardVideoAdBase(adInfo) {


    var rewardVideoAd: AlxRewardVideoAD? = null



    fun getPlacementId(): String {
        // The placement id is part 3 of the configured ad id as returned by UiUtils.splitPart.
        return UiUtils.splitPart(getCurrentAdInfo().adId, 3)
    }

    override fun performLoad(){
        super.performLoad()

        // The object is null before the first load and after onDestroy, so a new one is made only
        // then.
        if(rewardVideoAd==null){
            rewardVideoAd = AlxRewardVideoAD()
        }

        rewardVideoAd?.load(context,getPlacementId(),listener)
    }

    val listener = object: AlxRewardVideoADListener {
        override fun onRewardedVideoAdLoaded(ad: AlxRewardVideoAD?) {
            logMessage("onRewardedVideoAdLoaded:")
            onLoadSuccess2()
        }

        override fun onRewardedVideoAdFailed(ad: AlxRewardVideoAD?, p1: Int, msg: String?) {
            logMessage("onRewardedVideoAdFailed:code=${p1},msg=${msg}")
            onLoadFailed2()
        }

        override fun onRewardedVideoAdPlayStart(ad: AlxRewardVideoAD?) {
            reportShown()
        }

        override fun onRewardedVideoAdPlayClicked(p0: AlxRewardVideoAD?) {
            reportClickOnce()
        }

        override fun onReward(p0: AlxRewardVideoAD?) {
            onRewardSuccess()
        }

        // Nothing is done at play end; the reward is reported from onReward instead.
        override fun onRewardedVideoAdPlayEnd(ad: AlxRewardVideoAD?) {

        }

        override fun onRewardedVideoAdClosed(p0: AlxRewardVideoAD?) {
            // Closing only clears readiness, so isReady stays false until a later load succeeds.
            markNotReady()
        }

        // A playback failure gets the same handling as the onStart fallback: a load failure
        // followed by onRewardFailed.
        override fun onRewardedVideoAdPlayFailed(ad: AlxRewardVideoAD?, p1: Int, p2: String?) {
            onLoadFailed2()
            onRewardFailed()
        }
    }

    override fun isReady(): Boolean {
        return if(super.isReady()){
            // A null SDK object counts as not ready.
            rewardVideoAd?.isReady?:false
        }else{
            false
        }
    }

    override fun onStart(params: Array<Any?>) {
        super.onStart(params)
        // Showing must happen on the main thread
        runOnUiThread {
            UiUtils.checkAndShow(
                rewardVideoAd,
                {it.isReady},
                {it.showVideo(activity)},
                {
                    onLoadFailed2()
                    onRewardFailed()
                })


        }
    }

    /**
     * Destroy and null the SDK object so performLoad recreates it rather than reusing a released
     * one.
     */
    override fun onDestroy() {
        super.onDestroy()
        rewardVideoAd?.destroy()
        rewardVideoAd = null
    }


}
