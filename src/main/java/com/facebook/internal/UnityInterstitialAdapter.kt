/*
 * Loads and shows a Unity Ads full-screen placement inside the FullScreenAdapter lifecycle.
 * performLoad asks Unity to load the placement, and onStart shows it through UiUtils.checkAndShow.
 * The two listener objects turn Unity callbacks into the base class's success, failure, shown,
 * click and not-ready calls, but only when the callback's placement id equals getPlacementId().
 */
package com.facebook.internal

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

open class UnityInterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {

    /**
     * Takes part index 1 of the current ad id through UiUtils.splitPart; it is open, so subclasses
     * may supply another id.
     */
    open fun getPlacementId(): String {
        return UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    }

    override fun performLoad() {
        UnityAds.load(getPlacementId(), loadListener)
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // The show runs only when isReady() holds; otherwise the fallback reports a load failure.
        UiUtils.checkAndShow(this, { it.isReady() }, { UnityAds.show(activity, getPlacementId(), showListener) }, {
            onLoadFailed2()
        })
    }

    private val loadListener = object : IUnityAdsLoadListener {

        override fun onUnityAdsAdLoaded(placementId: String?) {
            logMessage("onUnityAdsAdLoaded:")
            if (getPlacementId() == placementId) {
                onLoadSuccess2()
            }
        }

        override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
            logMessage("onUnityAdsFailedToLoad:$placementId,error=$error,msg=$message")
            if (getPlacementId() == placementId) {
                // NO_FILL sets isNoFill true; any other error, or null, sets it false.
                getCurrentAdInfo().isNoFill = error == UnityAds.UnityAdsLoadError.NO_FILL
                onLoadFailed2()
            }
        }
    }

    private val showListener = object : IUnityAdsShowListener {

        override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
            if (getPlacementId() == placementId) {
                // A failed show is reported through the load-failure path.
                onLoadFailed2()
            }
        }

        override fun onUnityAdsShowStart(placementId: String?) {
            if (getPlacementId() == placementId) {
                reportShown()
            }
        }

        override fun onUnityAdsShowClick(placementId: String?) {
            if (getPlacementId() == placementId) {
                reportClickOnce()
            }
        }

        override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
            if (getPlacementId() == placementId) {
                // Any completion state clears readiness, so each load backs one show.
                markNotReady()
            }
        }
    }
}
