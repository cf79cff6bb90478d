/*
 * Loads Pangle interstitials for a placement id and shows them on the UI thread. The id is part 1
 * of adId, and subclasses can override it. performLoad clears the old ad and starts a load. The
 * load listener attaches the interaction listener, stores the ad and reports success, or reports
 * failure and marks error code 20001 as no-fill. The interaction listener reports shows and
 * clicks, and it marks the ad not ready when it is dismissed.
 */
package com.facebook.internal

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.plugins.lib.base.kotlin.runOnUiThread

open class PangleInterstitialAdapter(data: AdInfoData) :
    FullScreenAdapter(data) {
    protected var interstitialAd: PAGInterstitialAd? = null
    private val adLoadListener = InterstitialLoadListener()
    private val adInteractionListener = InterstitialInteractionListener()

    open val placementId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    protected inner class InterstitialLoadListener : PAGInterstitialAdLoadListener {
        override fun onAdLoaded(ad: PAGInterstitialAd) {
            logMessage("onAdLoaded:")
            // The interaction listener is attached before the ad is stored, so show, click and
            // dismiss events reach this adapter.
            ad.setAdInteractionListener(adInteractionListener)
            interstitialAd = ad
            onLoadSuccess2()
        }

        override fun onError(code: Int, msg: String?) {
            logMessage("onError:code=$code,msg=$msg")
            getCurrentAdInfo().isNoFill = code == 20001
            onLoadFailed2()
        }
    }

    protected open inner class InterstitialInteractionListener :
        PAGInterstitialAdInteractionListener {
        override fun onAdShowed() {
            reportShown()
        }

        override fun onAdClicked() {
            reportClickOnce()
        }

        override fun onAdDismissed() {
            markNotReady()
        }
    }

    override fun performLoad() {
        // Clearing first means a failed load leaves no earlier ad to be shown.
        interstitialAd = null
        PAGInterstitialAd.loadAd(placementId, PAGInterstitialRequest(), adLoadListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd = null
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // No readiness check is passed, only the null check; a null ad is reported as a load
            // failure instead of being shown.
            UiUtils.checkAndShow(
                interstitialAd,
                null,
                { ad: PAGInterstitialAd -> ad.show(activity) }
            ) { onLoadFailed2() }
        }
    }
}
