/*
 * Loads an AdMob app-open ad on the UI thread for the slot's unit id and holds it until onStart.
 * onStart attaches fullScreenCallback and shows it. A load must have succeeded before onStart has
 * an ad to show.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.plugins.lib.base.kotlin.runOnUiThread

/**
 * Holds one loaded app-open ad until onStart shows it. Load results go through onLoadSuccess2
 * and onLoadFailed2, and show events go through the base reports.
 */
class AppOpenAdAdapter(data: AdInfoData): AppOpenAdBase(data) {
    /**
     * Null until a load succeeds. It is cleared at the start of each load and on destroy.
     */
    private var appOpenAd: AppOpenAd? = null
    private val loadCallback: AppOpenAd.AppOpenAdLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdLoaded(appOpenAd: AppOpenAd) {
            logMessage("onAdLoaded:")
            // The ad is stored before success is reported, so it is already held once
            // onLoadSuccess2 runs.
            this@AppOpenAdAdapter.appOpenAd = appOpenAd
            setCreativeId(appOpenAd.responseInfo.responseId)
            onLoadSuccess2()
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            logMessage("onAdFailedToLoad:code=${ error.code },msg=${ error.message }")
            // Only the no-fill code sets the flag to true. Any other error sets it to false,
            // replacing an earlier value.
            getCurrentAdInfo().isNoFill = error.code == AdRequest.ERROR_CODE_NO_FILL
            onLoadFailed2()
        }
    }
    private val fullScreenCallback = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            reportShown()
        }

        override fun onAdFailedToShowFullScreenContent(e: AdError) {
            // A failed show goes through the same failure path as a failed load.
            onLoadFailed2()
        }

        override fun onAdDismissedFullScreenContent() {
            markNotReady()
        }

        override fun onAdClicked() {
            reportClickOnce()
        }
    }
    /**
     * The whole adId is the unit id, with no splitting.
     */
    val adUnitId: String get() = getCurrentAdInfo().adId

    override fun performLoad() {
        runOnUiThread {
            // Clearing first means the old ad cannot be shown while the new request is pending.
            appOpenAd = null
            val request = AdMobProvider.buildRequest()
            AppOpenAd.load(context, adUnitId, request, loadCallback)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        appOpenAd = null
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // checkAndShow gets the held ad, a show action and a trailing block that reports
            // failure. The callback is attached just before show, so this adapter receives the
            // show events.
            UiUtils.checkAndShow(appOpenAd, showAction = { appOpenAd ->
                appOpenAd.fullScreenContentCallback = fullScreenCallback
                appOpenAd.show(activity)
            }) {
                onLoadFailed2()
            }
        }
    }
}
