/*
 * Loads and shows an Alx SDK interstitial through the full-screen adapter base. performLoad
 * creates the SDK object once and starts a load, and the listener reports the result with
 * onLoadSuccess2 or onLoadFailed2. onStart later shows the ad on the UI thread only if the SDK
 * still reports it ready, and reports a load failure otherwise. Closing the ad marks the adapter
 * not ready, and onDestroy releases the SDK object so the next load builds a fresh one.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.rixengine.api.AlxInterstitialAD
import com.rixengine.api.AlxInterstitialADListener

open class AlxInterstitialAdapter(params: AdInfoData) : FullScreenAdapter(params) {
    private var interstitialAd: AlxInterstitialAD? = null

    open val placementId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 3)

    override fun performLoad() {
        if (interstitialAd == null) {
            interstitialAd = AlxInterstitialAD()
        }
        interstitialAd?.load(context, placementId, listener)
    }

    override fun isReady(): Boolean {
        // The base state and the SDK must both agree; when no ad object exists, null == true is
        // false, so the result is false.
        return super.isReady() && interstitialAd?.isReady == true
    }

    override fun onStart(params: Array<Any?>) {
        super.onStart(params)
        runOnUiThread {
            UiUtils.checkAndShow(interstitialAd, {
                it.isReady
            }, {
                it.show(activity)
            }, {
                onLoadFailed2()
            });

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.destroy()
        this.interstitialAd = null
    }

    private val listener = object : AlxInterstitialADListener  {
        override fun onInterstitialAdLoaded() {
            logMessage("onInterstitialAdLoaded:")
            onLoadSuccess2()
        }

        override fun onInterstitialAdLoadFail(code: Int, msg: String) {
            logMessage("onInterstitialAdLoadFail:code=${code},msg=${msg}")
            onLoadFailed2()
        }

        override fun onInterstitialAdShow() {
            reportShown()
        }

        // A playback error is reported through the same load-failure path as a failed load.
        override fun onInterstitialAdVideoError(code: Int, msg: String) {
           onLoadFailed2()
        }

        override fun onInterstitialAdVideoStart() {
        }

        override fun onInterstitialAdVideoEnd() {
        }

        override fun onInterstitialAdClicked() {
            reportClickOnce()
        }

        override fun onInterstitialAdClose() {
            markNotReady()

        }

    }

}
