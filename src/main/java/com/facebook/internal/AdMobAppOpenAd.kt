/*
 * Runs the Google Mobile Ads app-open format inside the AppOpenAdBase lifecycle. performLoad drops
 * any previous ad and requests a new one on the UI thread. loadCallback stores the loaded ad and
 * reports success or failure. onStart shows the stored ad with fullScreenCallback attached, and
 * that callback passes shown, click, dismiss and show-failure events to the base class.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.plugins.lib.base.kotlin.runOnUiThread

class AdMobAppOpenAd(data: AdInfoData):AppOpenAdBase(data) {
    private var appOpenAd: AppOpenAd? = null

    val adUnitId:String get() = getCurrentAdInfo().adId

    override fun performLoad() {
        runOnUiThread {
            // The old ad's callback is cleared before the reference is dropped, so the discarded
            // ad stops reporting into this controller.
            appOpenAd?.setFullScreenContentCallback(null)
            appOpenAd = null
            AppOpenAd.load(context, adUnitId, AdMobAdapter2.createAdRequest(), loadCallback)
        }
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            UiUtils.checkAndShow(appOpenAd, showAction = {ad->
                ad.fullScreenContentCallback = fullScreenCallback
                ad.show(activity)
            }) {
                onLoadFailed2()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        appOpenAd?.setFullScreenContentCallback(null)
        appOpenAd = null
    }

    private val loadCallback = object :AppOpenAd.AppOpenAdLoadCallback(){
        override fun onAdLoaded(ad: AppOpenAd) {
            logMessage("onAdLoaded:")
            appOpenAd = ad
            // The response id is recorded as the creative id before success is reported.
            setCreativeId(ad.responseInfo.responseId)
            onLoadSuccess2()
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            logMessage("onAdFailedToLoad:$error")
            // The flag is assigned rather than only set, so any error other than no-fill clears an
            // earlier no-fill mark.
            getCurrentAdInfo().isNoFill = error.code == AdRequest.ERROR_CODE_NO_FILL
            onLoadFailed2()
        }
    }

    private val fullScreenCallback = object :FullScreenContentCallback(){
        override fun onAdShowedFullScreenContent() {
            reportShown()
        }

        override fun onAdClicked() {
            reportClickOnce()
        }

        override fun onAdDismissedFullScreenContent() {
            markNotReady()
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            logMessage("onAdFailedToShowFullScreenContent:$error")
            onLoadFailed2()
        }

        override fun onAdImpression() {

        }

    }
}
