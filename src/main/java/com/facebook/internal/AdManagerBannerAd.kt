/*
 * Shows a Google Ad Manager banner inside the banner slot that BannerAd2 provides. Each
 * performLoad builds a new AdManagerAdView on the UI thread, attaches it and requests an ad. The
 * shared adListener turns the SDK's results into onLoadSuccess2, onLoadFailed2 and click reports.
 * The view held in bannerView is the only SDK state, and invokeDestroy detaches and releases it
 * before every reload and on destroy.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.plugins.lib.base.kotlin.runOnUiThread

class AdManagerBannerAd(data: AdInfoData) : BannerAd2(data) {
    private var bannerView: AdManagerAdView? = null

    private val adListener: AdListener = object : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            logMessage("onAdFailedToLoad:code=${loadAdError.code},msg=${loadAdError.message}")
            // Only ERROR_CODE_NO_FILL sets the no-fill flag; any other error code clears it on the
            // current ad info.
            getCurrentAdInfo().isNoFill = loadAdError.code == AdRequest.ERROR_CODE_NO_FILL
            onLoadFailed2()
        }

        override fun onAdLoaded() {
            logMessage("onAdLoaded:")
            val responseId = bannerView?.responseInfo?.responseId
            setCreativeId(responseId)
            onLoadSuccess2()
        }

        override fun onAdClicked() {
            reportClickOnce()
        }
    }

    val adUnitId: String
        get() = getCurrentAdInfo().adId

    override fun performLoad() {
        runOnUiThread {
            // Removes and destroys the view from any earlier load before the field is pointed at
            // the new one, so the old view is not left attached.
            invokeDestroy()
            bannerView = AdManagerAdView(context).apply {
                adUnitId = this@AdManagerBannerAd.adUnitId
                setAdSizes(AdMobAdapter2.createAdSize())
                adListener = this@AdManagerBannerAd.adListener
            }
            addAdViewIntoBannerView(bannerView)
            bannerView?.loadAd(AdMobProvider.buildRequest())
        }
    }

    private fun invokeDestroy() {
        UiUtils.removeFromParent(bannerView)
        bannerView?.destroy()
        bannerView = null
    }

    override fun onResume() {
        super.onResume()
        bannerView?.resume()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        invokeDestroy()
    }
}
