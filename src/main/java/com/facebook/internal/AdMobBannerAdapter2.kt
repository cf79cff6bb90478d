/*
 * Wraps an AdMob AdView as a banner inside the BannerAd2 lifecycle. startLoad builds the view once
 * on the UI thread, attaches adListener, places it in the banner view and requests an ad. The
 * listener's callbacks pass price, ad source, the no-fill flag and click and shown reports back to
 * the base class. The view is paused, resumed and destroyed with its host, and onDestroy clears
 * adView so the next startLoad builds a fresh one.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.plugins.lib.base.kotlin.runOnUiThread

class AdMobBannerAdapter2(data: AdInfoData) : BannerAd2(data) {
    private var adView: AdView? = null
    private val adListener = object : AdListener() {
        override fun onAdLoaded() {
            logMessage("onAdLoaded:")
            adView?.apply {
                // The price comes from the paid event: valueMicros divided by 1000.0, so 2500
                // micros is stored as 2.5 in cachePrice.
                setOnPaidEventListener { adValue: AdValue ->
                    getCurrentAdInfo().cachePrice = adValue.valueMicros / 1000.0
                    reportShown()
                }
                responseInfo?.loadedAdapterResponseInfo?.apply {
                    // For custom events the first underscore-separated part of the lowercased
                    // instance name is used, so "Foo_Bar" gives "foo"; otherwise the lowercased
                    // source name is used.
                    val source = if ("Custom Event" == adSourceName) {
                        adSourceInstanceName.lowercase().split("_").first()
                    } else {
                        adSourceName.lowercase()
                    }
                    subChannel = source
                }
            }
            // Passes whatever cachePrice holds at this moment, before success is signalled.
            onPriceReceived(getCurrentAdInfo().cachePrice)
            onLoadSuccess2()
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            logMessage("onAdFailedToLoad:$adError")
            // Only the no-fill code sets the flag; any other error clears it. Bidding is cancelled
            // before the failure is reported.
            getCurrentAdInfo().isNoFill = adError.code == AdRequest.ERROR_CODE_NO_FILL
            cancelBidding()
            onLoadFailed2()
        }

        override fun onAdClicked() {
            reportClickOnce()
        }
    }

    val adUnitId: String
        get() = getCurrentAdInfo().adId

    override fun startLoad() {
        runOnUiThread {
            // The view and its listener are set up only once and reused by later loads.
            if (adView == null) {
                adView = AdView(
                    context
                ).also {
                    it.setAdSize(
                        AdMobAdapter2.createAdSize()
                    )
                    it.adUnitId = adUnitId
                    it.adListener = adListener
                }
            }
            addAdViewIntoBannerView(adView)
            adView?.loadAd(AdMobAdapter2.createAdRequest())
        }
    }

    // The paid event makes the shown report, so none is made at show.
    override fun onBeforeShow() {
    }

    /**
     * Only finishes the load; the ad request itself is made in startLoad.
     */
    override fun performLoad() {
        finishLoad()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onPause() {
        super.onPause()
        adView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is detached before it is destroyed, and nulling it makes later pause and resume
        // calls do nothing.
        UiUtils.removeFromParent(adView)
        adView?.destroy()
        adView = null
    }

    override fun supportsBidding() = true
}
