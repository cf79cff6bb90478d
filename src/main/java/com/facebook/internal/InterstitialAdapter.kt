/*
 * Holds two full-screen interstitial adapters built on FullScreenAdapter. InterstitialAdapter
 * loads an AdManagerInterstitialAd on the UI thread, keeps it on success and shows it from
 * onStart. Its content callback reports impressions, clicks, dismissal and show failures.
 * InterstitialAdAdapter instead loads in startLoad with a reused AlxInterstitialAD and reports the
 * ad's price for bidding when the ad loads; its performLoad only finishes a load that already ran.
 * Both report a failed show through onLoadFailed2.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.plugins.lib.base.kotlin.runOnUiThread

 class InterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {

                fun getAdUnitId(): String {
                    // The whole stored adId is used as the ad unit id, without splitting.
                    return getCurrentAdInfo().adId
                }

                private val loadCallback = InterstitialLoadCallback()

                private var interstitialAd: AdManagerInterstitialAd? = null

                private val fullScreenCallback = InterstitialFullScreenCallback()

                override fun performLoad() {
                    runOnUiThread {
                        // The previous ad is dropped before the request. If onStart runs before
                        // this load completes, it finds no ad.
                        interstitialAd = null

                        val adRequest = AdMobProvider.buildRequest()

                        AdManagerInterstitialAd.load(
                            context,
                            getAdUnitId(),
                            adRequest,
                            loadCallback,
                        )
                    }
                }

                override fun onDestroy() {
                    super.onDestroy()
                    interstitialAd = null
                }

                override fun onStart(args: Array<Any?>) {
                    super.onStart(args)

                    runOnUiThread {
                        // Runs on the UI thread. The content callback is attached right before
                        // show, and failAction reports the show attempt as a load failure.
                        UiUtils.checkAndShow(interstitialAd,
                            showAction = { ad ->
                                ad.fullScreenContentCallback = fullScreenCallback
                                ad.show(activity)
                            },
                            failAction = {
                                onLoadFailed2()
                            }
                        )
                    }
                }

                inner class InterstitialLoadCallback : AdManagerInterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        logMessage("onAdFailedToLoad:code=${error.code},msg=${error.message}")

                        // Only error code 3 counts as no-fill. Any other code clears the flag.
                        getCurrentAdInfo().isNoFill = error.code == 3

                        onLoadFailed2()
                    }

                    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                        logMessage("onAdLoaded:")

                        // The ad is stored before onLoadSuccess2, so it is in place when the base
                        // class reacts to success.
                        interstitialAd = ad

                        setCreativeId(ad.responseInfo.responseId)
                        onLoadSuccess2()
                    }
                }

                inner class InterstitialFullScreenCallback : FullScreenContentCallback() {
                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        onLoadFailed2()
                    }

                    override fun onAdShowedFullScreenContent() {
                        reportShown()
                    }

                    override fun onAdDismissedFullScreenContent() {
                        // Dismissal, not the show itself, is what marks the adapter not ready.
                        markNotReady()
                    }

                    override fun onAdClicked() {
                        reportClickOnce()
                    }
                }
            }

/** Interstitial ad adapter; loads AlxInterstitialAD and shows on the UI thread. */
open class InterstitialAdAdapter(data: AdInfoData) : FullScreenAdapter(data) {

    /**
     * Created on the first startLoad and reused for later loads. onDestroy destroys and clears it.
     */
    private var interstitialAd: com.rixengine.api.AlxInterstitialAD? = null

    /**
     * Open so that a subclass can supply a different placement. By default it is the part of adId
     * that splitPart returns for index 3.
     */
    open fun getPlacementId(): String = UiUtils.splitPart(getCurrentAdInfo().adId, 3)

    override fun startLoad() {
        // Reuses the ad object already held and creates one only when none exists.
        val ad = this.interstitialAd ?: com.rixengine.api.AlxInterstitialAD().also { interstitialAd = it }
        ad.load(context, getPlacementId(), listener)
    }

    /**
     * The actual load already ran in startLoad, so this step only completes the load flow.
     */
    override fun performLoad() = finishLoad()

    override fun isReady(): Boolean {
        // The base state and the ad object must both be ready. With no ad object held, this
        // returns false.
        return super.isReady() && interstitialAd?.isReady() == true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // Passes a readiness check, a show action and a failure action. The failure path
            // reports onLoadFailed2.
            UiUtils.checkAndShow(interstitialAd,
                { it.isReady() },
                { it.show(activity) },
                { onLoadFailed2() })
        }
    }

    private val listener = object : com.rixengine.api.AlxInterstitialADListener {
        override fun onInterstitialAdLoaded() {
            logMessage("onInterstitialAdLoaded:")
            // The ad's own price is sent to bidding before load success is reported. It falls back
            // to cachePrice when no ad object is held.
            onPriceReceived(interstitialAd?.getPrice() ?: getCurrentAdInfo().cachePrice)
            onLoadSuccess2()
        }

        override fun onInterstitialAdShow() = reportShown()
        override fun onInterstitialAdLoadFail(errorCode: Int, errorMsg: String?) {
            logMessage("onInterstitialAdLoadFail:code=$errorCode,msg=$errorMsg")
            // Mirrors the success path: bidding is settled first, then the load outcome is
            // reported.
            cancelBidding()
            onLoadFailed2()
        }

        override fun onInterstitialAdClicked() = reportClickOnce()
        override fun onInterstitialAdVideoStart() {}
        override fun onInterstitialAdVideoEnd() {}
        // A video playback error is reported as a load failure.
        override fun onInterstitialAdVideoError(errorCode: Int, errorMsg: String?) = onLoadFailed2()
        override fun onInterstitialAdClose() = markNotReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun supportsBidding() = true
}
