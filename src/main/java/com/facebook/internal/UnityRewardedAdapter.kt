/*
 * Runs a Unity Ads rewarded placement through RewardVideoAdBase using UnityAds' static load and
 * show calls. The placement comes from the second segment of adId. Every callback ignores
 * placement ids other than slotId, because Unity's listeners report by placement. Load outcomes go
 * through loadListener to onLoadSuccess2 or onLoadFailed2, and show outcomes go through
 * showListener to the reward callbacks.
 */
package com.facebook.internal

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

class UnityRewardedAdapter(data: AdInfoData) : RewardVideoAdBase(data) {

    /**
     * This is recomputed on every read, so it always follows the current ad info.
     */
    val slotId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun performLoad() {
        // The base class's load step runs before Unity's load is requested.
        super.performLoad()
        UnityAds.load(slotId, loadListener)
    }

    private val loadListener: IUnityAdsLoadListener = object : IUnityAdsLoadListener {
        override fun onUnityAdsAdLoaded(placementId: String) {
            logMessage("onUnityAdsAdLoaded:")
            if (slotId == placementId) {
                onLoadSuccess2()
            }
        }

        override fun onUnityAdsFailedToLoad(
            placementId: String,
            error: UnityAds.UnityAdsLoadError,
            message: String,
        ) {
            logMessage("onUnityAdsFailedToLoad:$placementId,error=$error,msg=$message")
            if (slotId == placementId) {
                // Only Unity's NO_FILL error sets the no-fill flag; any other error clears it.
                getCurrentAdInfo().isNoFill = error == UnityAds.UnityAdsLoadError.NO_FILL
                onLoadFailed2()
            }
        }
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // The adapter itself is passed with no extra ready test. The failure branch reports both a
        // load failure and a reward failure.
        UiUtils.checkAndShow(this, null, {
            UnityAds.show(activity, slotId, showListener)
        }, {
            onLoadFailed2()
            onRewardFailed()
        })
    }

    private val showListener: IUnityAdsShowListener = object : IUnityAdsShowListener {
        override fun onUnityAdsShowComplete(
            placementId: String,
            state: UnityAds.UnityAdsShowCompletionState,
        ) {
            if (slotId == placementId) {
                // Any state other than COMPLETED, such as a skip, reports a failed reward.
                // Readiness is cleared in both cases.
                if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    onRewardSuccess()
                } else {
                    onRewardFailed()
                }
                markNotReady()
            }
        }

        override fun onUnityAdsShowStart(placementId: String) {
            if (slotId == placementId) {
                reportShown()
            }
        }

        override fun onUnityAdsShowClick(placementId: String) {
            if (slotId == placementId) {
                reportClickOnce()
            }
        }

        override fun onUnityAdsShowFailure(
            placementId: String,
            errorMessage: UnityAds.UnityAdsShowError,
            message: String,
        ) {
            if (slotId == placementId) {
                // A failed show is handled like a failed load, and the reward is also reported as
                // failed.
                onLoadFailed2()
                onRewardFailed()
            }
        }
    }
}
