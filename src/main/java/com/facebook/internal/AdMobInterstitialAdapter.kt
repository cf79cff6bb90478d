/*
 * Loads and shows a full-screen interstitial through the Google Mobile Ads SDK for the current ad
 * entry, and turns its callbacks into the base controller's load, failure, impression, click and
 * close reports. performLoad drops any held ad and requests a new one on the UI thread. The load
 * callback stores the ad, and onStart later attaches the content callback and shows it. Load and
 * show failures both end in onLoadFailed2, and a dismissal calls markNotReady.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.plugins.lib.base.kotlin.runOnUiThread

class AdMobInterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {

    /**
     * Read from the current ad info on each access, so a changed entry is used by the next load.
     */
    val placementId: String get() = getCurrentAdInfo().adId

    /**
     * Set only by onAdLoaded and cleared before each load and on destroy; null means there is
     * nothing to show.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * One instance is reused for every load request, so it holds no per-request state.
     */
    private val loadCallback = InterstitialLoadCallback()

    private val contentCallback = InterstitialContentCallback()

    override fun performLoad() = runOnUiThread {
        // The callback is detached before the reference is dropped, so the replaced ad no longer
        // holds this adapter's callback.
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
        InterstitialAd.load(
            activity,
            placementId,
            AdMobAdapter2.createAdRequest(),
            loadCallback
        )
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // The content callback is attached only inside the show action, so impression, click
            // and close events can arrive only for an ad that this adapter tried to show. The
            // trailing block reports failure through onLoadFailed2.
            UiUtils.checkAndShow(interstitialAd, showAction = {
                it.fullScreenContentCallback = contentCallback
                it.show(activity)
            }) {
                notifyFailed(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is the same teardown that performLoad runs before a new request.
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
    }

    private inner class InterstitialLoadCallback : InterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: InterstitialAd) {
            logEvent(this@AdMobInterstitialAdapter, "onAdLoaded:")
            interstitialAd = ad
            // The response id of the loaded ad is stored as the creative id.
            logDetail(this@AdMobInterstitialAdapter, ad.responseInfo.responseId)
            notifyLoaded(this@AdMobInterstitialAdapter)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            logEvent(this@AdMobInterstitialAdapter, "onAdFailedToLoad:$error")
            // Only ERROR_CODE_NO_FILL sets noFill. Any other code clears it.
            getCurrentAdInfo().isNoFill = error.code == AdRequest.ERROR_CODE_NO_FILL
            notifyFailed(this@AdMobInterstitialAdapter)
        }
    }

    private inner class InterstitialContentCallback : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            notifyImpression(this@AdMobInterstitialAdapter)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // A show failure takes the same onLoadFailed2 path as a load failure.
            notifyFailed(this@AdMobInterstitialAdapter)
        }

        override fun onAdDismissedFullScreenContent() {
            // Dismissal calls markNotReady, which in FullScreenAdapter also queues a new load of
            // this ad type.
            notifyClosed(this@AdMobInterstitialAdapter)
        }

        override fun onAdClicked() {
            notifyClicked(this@AdMobInterstitialAdapter)
        }

        /**
         * Left empty because impressions are already reported from onAdShowedFullScreenContent;
         * reporting here as well would count a show twice when the SDK calls both.
         */
        override fun onAdImpression() {
        }
    }

    /**
     * Each helper forwards to exactly one base-controller call on the adapter it is given.
     */
    companion object {
        @JvmStatic
        private fun logDetail(adInfoData: AdMobInterstitialAdapter, it: String?) {
            adInfoData.setCreativeId(it)
        }

        @JvmStatic
        private fun logEvent(adInfoData: AdMobInterstitialAdapter, it: String) {
            adInfoData.logMessage(it)
        }

        @JvmStatic
        private fun notifyClicked(adInfoData: AdMobInterstitialAdapter) {
            adInfoData.reportClickOnce()
        }

        @JvmStatic
        private fun notifyImpression(adInfoData: AdMobInterstitialAdapter) {
            adInfoData.reportShown()
        }

        @JvmStatic
        private fun notifyClosed(adInfoData: AdMobInterstitialAdapter) {
            adInfoData.markNotReady()
        }

        @JvmStatic
        private fun notifyLoaded(adInfoData: AdMobInterstitialAdapter) {
            adInfoData.onLoadSuccess2()
        }

        @JvmStatic
        private fun notifyFailed(adInfoData: AdMobInterstitialAdapter) {
            adInfoData.onLoadFailed2()
        }
    }
}
