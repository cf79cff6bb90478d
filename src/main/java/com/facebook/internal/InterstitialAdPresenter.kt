/*
 * The load callback stores the ad, sets subChannel from the serving source, reports the price and
 * then success. The full-screen callback is attached only when showing and is detached on reload
 * and destroy. Every AdMob call here runs on the UI thread.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.plugins.lib.base.kotlin.runOnUiThread

/**
 * AdMob interstitial with bidding: the request goes out in startLoad, and the load answers the bid.
 * performLoad only finishes the cycle.
 */
class InterstitialAdPresenter(data: AdInfoData) : FullScreenAdapter(data) {
    private var interstitialAd: InterstitialAd? = null

    private val loadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            logMessage("onAdFailedToLoad:$error")
            // Bidding is cancelled before the failure is reported.
            cancelBidding()
            onLoadFailed2()
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            logMessage("onAdLoaded:")
            ad.setOnPaidEventListener {
                // For example, 2,500,000 micros becomes 2500.0; the show is reported from the paid
                // event, not from an impression callback.
                getCurrentAdInfo().cachePrice = it.valueMicros / 1000.0
                reportShown()
            }
            ad.responseInfo.loadedAdapterResponseInfo?.apply {
                // A custom event uses the lowercased instance name up to its first underscore, so
                // "Pangle_Inter" gives "pangle". If no loaded adapter info exists, subChannel
                // keeps its previous value.
                subChannel = if ("Custom Event" == adSourceName) {
                    adSourceInstanceName.lowercase().split("_").first()
                } else {
                    adSourceName.lowercase()
                }
            }
            interstitialAd = ad
            // The price is the cachePrice held at load time; the paid listener changes it only
            // after showing.
            onPriceReceived(getCurrentAdInfo().cachePrice)
            onLoadSuccess2()
        }
    }

    private val fullScreenCallback = object : FullScreenContentCallback() {
        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            logMessage("onAdFailedToShowFullScreenContent:$error")
            onLoadFailed2()
        }

        override fun onAdDismissedFullScreenContent() = markNotReady()

        override fun onAdClicked() = reportClickOnce()
    }

    override fun startLoad() {
        runOnUiThread {
            // The old ad's callback is detached before the reference is dropped.
            interstitialAd?.fullScreenContentCallback = null
            interstitialAd = null
            InterstitialAd.load(context, getCurrentAdInfo().adId, AdMobAdapter2.createAdRequest(), loadCallback)
        }
    }

    override fun performLoad() = finishLoad()

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            UiUtils.checkAndShow(interstitialAd, showAction = {
                it.fullScreenContentCallback = fullScreenCallback
                it.show(activity)
            }) {
                onLoadFailed2()
            }
        }
    }

    override fun supportsBidding() = true

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
    }
}
