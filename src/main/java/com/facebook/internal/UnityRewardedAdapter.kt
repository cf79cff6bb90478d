package com.facebook.internal

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

/**
 * Placement id is part 1 of adId. The method is open so subclasses can take it from elsewhere.
 */
open class UnityRewardedAdapter(data: AdInfoData) : BaseInterstitialAdapter(data) {

    open fun getPlacementId(): String {
        return splitPart(adInfo.adId, 1)
    }

    override fun performLoad() {
        UnityAds.load(getPlacementId(), loadListener)
    }

    override fun onStart(args: Array<out Any>) {
        super.onStart(args)
        checkAndShow(onReady = { UnityAds.show(activity, getPlacementId(), showListener) }, onFail = {
            onLoadFailed()
        })
    }

    private val loadListener = object : IUnityAdsLoadListener {

        override fun onUnityAdsAdLoaded(placementId: String?) {
            logMessage("onUnityAdsAdLoaded:")
            // Callbacks are compared with this adapter's placement, so events for other placements
            // are ignored. A null placementId never matches.
            if (getPlacementId() == placementId) {
                onLoadSuccess()
            }
        }

        override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
            logMessage("onUnityAdsFailedToLoad:$placementId,error=$error,msg=$message")
            if (getPlacementId() == placementId) {
                onLoadFailed()
                adInfo.noFill = error == UnityAds.UnityAdsLoadError.NO_FILL
            }
        }
    }

    private val showListener = object : IUnityAdsShowListener {

        override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
            if (getPlacementId() == placementId) {
                onLoadFailed()
            }
        }

        override fun onUnityAdsShowStart(placementId: String?) {
            if (getPlacementId() == placementId) {
                reportShown()
            }
        }

        override fun onUnityAdsShowClick(placementId: String?) {
            if (getPlacementId() == placementId) {
                reportDisplayOnce()
            }
        }

        // Any completion state, skipped or finished, is reported as a close.
        override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
            if (getPlacementId() == placementId) {
                reportClosed()
            }
        }
    }
}
