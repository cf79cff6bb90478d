/*
 * Loads and shows an app-open ad through the Google Mobile Ads SDK. startLoad requests a fresh ad
 * on the UI thread and then AppOpenLoadCallback stores it. onStart shows the stored ad with
 * FullScreenListener attached, which routes show failures, dismissals and clicks back to the base
 * class. Price and ad-source details are taken from the loaded ad before the base class is told
 * that loading succeeded.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.plugins.lib.base.kotlin.runOnUiThread

class AppOpenAdHandler(data: AdInfoData) : AppOpenAdBase(data) {
    private var appOpenAd: AppOpenAd? = null
    val adUnitId: String
        get() = getCurrentAdInfo().adId

    private val loadCallback = AppOpenLoadCallback()
    private val fullScreenCallback = FullScreenListener()

    override fun startLoad() {
        runOnUiThread {

            val ad = appOpenAd
            if (ad != null) {
                // Detaches the callback from the ad being discarded, so that ad can no longer send
                // show or dismiss events into this handler.
                ad.fullScreenContentCallback = null;
            }
            appOpenAd = null
            AppOpenAd.load(context, adUnitId, AdMobAdapter2.createAdRequest(), loadCallback)
        }
    }

    override fun performLoad() = finishLoad()

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // The full-screen callback is attached only at show time, just before show. If the ad
            // cannot be shown, the trailing block reports a load failure instead.
            UiUtils.checkAndShow(appOpenAd, showAction = {
                it.fullScreenContentCallback = fullScreenCallback
                it.show(activity)
            }) {
                onLoadFailed2()
            }
        }
    }

    override fun supportsBidding(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        appOpenAd?.fullScreenContentCallback = null
        appOpenAd = null
    }

    inner class AppOpenLoadCallback : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            logMessage("onAdFailedToLoad:$error")
            cancelBidding()
            onLoadFailed2()
        }

        override fun onAdLoaded(ad: AppOpenAd) {
            logMessage("onAdLoaded:")
            ad.onPaidEventListener = OnPaidEventListener {
                // Multiplying by 1.0 forces floating-point division. For example, valueMicros
                // 2,500,000 becomes a cachePrice of 2500.0.
                getCurrentAdInfo().cachePrice = 1.0 * it.valueMicros / 1000
                reportShown()
            }
            ad.responseInfo.loadedAdapterResponseInfo?.apply {
                // For mediated custom events, the instance name's first underscore-separated part
                // is used, lowercased, so "MyNet_Open" becomes "mynet". Any other source uses its
                // lowercased source name.
                val adapterName = if (adSourceName == "Custom Event") adSourceInstanceName.lowercase().split("_").first()
                else adSourceName.lowercase()
                subChannel = adapterName
            }
            appOpenAd = ad
            // The paid-event listener above runs later, when the ad earns revenue, so this call
            // passes the cachePrice already held at load time.
            onPriceReceived(getCurrentAdInfo().cachePrice)
            onLoadSuccess2()
        }
    }

    inner class FullScreenListener : FullScreenContentCallback() {
        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            logMessage("onAdFailedToShowFullScreenContent:$error")
            onLoadFailed2()
        }

        override fun onAdDismissedFullScreenContent() = markNotReady()
        override fun onAdShowedFullScreenContent() {}

        override fun onAdClicked() = reportClickOnce()

        override fun onAdImpression() {}
    }
}
