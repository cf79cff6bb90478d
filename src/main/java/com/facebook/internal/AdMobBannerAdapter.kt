/*
 * Loads an AdMob banner into the banner container and passes its callbacks to the base class.
 * performLoad builds a fresh AdView on the UI thread with the one shared listener. That listener's
 * load, failure and click events drive the base class's success, failure and click reporting.
 * destroyAdView clears the single view before each reload and on destroy, and pause and resume are
 * forwarded to whichever view is current.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.plugins.lib.base.kotlin.runOnUiThread

class AdMobBannerAdapter(data: AdInfoData) : BannerAd2(data) {

    private val adListener = AdMobAdListener()
    private var adView: AdView? = null

    private inner class AdMobAdListener : AdListener() {

        override fun onAdLoaded() {
            logMessage("onAdLoaded:")
            setCreativeId(adView?.responseInfo?.responseId)
            onLoadSuccess2()
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            logMessage("onAdFailedToLoad:$error")
            // A no-fill error is flagged apart from other failures, and any other error code sets
            // the flag back to false.
            getCurrentAdInfo().isNoFill = (error.code == AdRequest.ERROR_CODE_NO_FILL)
            onLoadFailed2()
        }

        override fun onAdClicked() {
            reportClickOnce()
        }
    }

    override fun performLoad() {
        runOnUiThread {
            // Tearing down the previous view first keeps only one AdView attached and listening at
            // a time.
            destroyAdView()
            val adView = AdView(activity)
            adView.setAdSize(AdMobAdapter2.createAdSize())
            adView.adUnitId = getAdUnitId()
            adView.adListener = adListener
            this.adView = adView
            addAdViewIntoBannerView(adView)
            adView.loadAd(AdMobAdapter2.createAdRequest())
        }
    }

    fun getAdUnitId(): String {
        return getCurrentAdInfo().adId
    }

    private fun destroyAdView() {
        UiUtils.removeFromParent(adView)
        adView?.destroy()
        adView = null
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
        destroyAdView()
    }
}
