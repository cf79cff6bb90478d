/*
 * Shows a Vungle banner view inside the banner container supplied by BannerAd2. Each load runs on
 * the UI thread: it tears down the previous view, builds a new one for the placement id, attaches
 * a listener that reports load results and clicks, and starts the load. onDestroy tears the view
 * down the same way.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError

class VungleBannerAd(data: AdInfoData) : BannerAd2(data) {
    private inner class VungleBannerListener : BannerAdListener {
        override fun onAdLoaded(baseAd: BaseAd) {
            logMessage("onAdLoaded:")
            setCreativeId(baseAd.creativeId)
            onLoadSuccess2()
        }

        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            logMessage("onAdFailedToLoad:code=${adError.code},msg=${adError.errorMessage}")
            // Only error code 10001 flags the current ad info as no-fill, and any other code
            // counts as a plain failure.
            getCurrentAdInfo().isNoFill = adError.code == 10001
            onLoadFailed2()
        }

        override fun onAdImpression(baseAd: BaseAd) {
        }

        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            // A play failure is reported the same way as a load failure.
            onLoadFailed2()
        }

        override fun onAdStart(baseAd: BaseAd) {
        }

        override fun onAdEnd(baseAd: BaseAd) {
        }

        override fun onAdClicked(baseAd: BaseAd) {
            reportClickOnce()
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
        }
    }

    private var bannerView: VungleBannerView? = null
    val adUnitId: String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    private val listener: VungleBannerListener = VungleBannerListener()

    override fun performLoad() {
        runOnUiThread {
            destroyAd()
            bannerView = VungleBannerView(context, adUnitId, VungleAdSize.BANNER)
            bannerView!!.setAdListener(listener)
            // The view joins the container before load is called, so it is already in place when
            // the ad arrives.
            addAdViewIntoBannerView(bannerView)
            bannerView?.load(null)
        }
    }

    private fun destroyAd() {
        UiUtils.removeFromParent(bannerView)
        bannerView?.finishAd()
        bannerView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyAd()
    }
}
