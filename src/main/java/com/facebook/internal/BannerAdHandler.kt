/*
 * Shows an AppLovin banner inside the shared banner container. Each performLoad tears down the
 * previous view, then builds, attaches and loads a new one on the UI thread. BannerLoadListener
 * reports load results, and BannerEventListener turns leaving the app into a click and a display
 * failure into a load failure. placementId is part 1 of the composite ad id.
 */
package com.facebook.internal

import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinErrorCodes
import com.plugins.lib.base.kotlin.runOnUiThread

class BannerAdHandler(data: AdInfoData) : BannerAd2(data) {
    private var bannerView: AppLovinAdView? = null
    val placementId :String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    private val loadListener = BannerLoadListener()
    private val eventListener = BannerEventListener()

    override fun performLoad() {
        runOnUiThread {
            destroyAd()
            // Both listeners are set before loadNextAd, so the first load result is delivered to
            // this handler.
            val view = AppLovinAdView(AppLovinAdSize.BANNER, placementId, context).apply {
                setAdLoadListener(loadListener)
                setAdViewEventListener(eventListener)
            }
            bannerView = view
            addAdViewIntoBannerView(bannerView,true)
            bannerView?.loadNextAd()
        }
    }

    private fun destroyAd() {
        // The view is detached from its parent before it is destroyed and the reference cleared,
        // so a destroyed view never stays in the layout.
        UiUtils.removeFromParent(bannerView)
        bannerView?.destroy()
        bannerView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyAd()
    }

    inner class BannerLoadListener : AppLovinAdLoadListener {
        override fun adReceived(p0: AppLovinAd?) {
            logMessage("adReceived:")
            onLoadSuccess2()
        }

        override fun failedToReceiveAd(errorCode: Int) {
            logMessage("failedToReceiveAd:code=$errorCode")
            // Only NO_FILL counts as no fill.
            getCurrentAdInfo().isNoFill = errorCode == AppLovinErrorCodes.NO_FILL
            onLoadFailed2()
        }

    }

    inner class BannerEventListener: AppLovinAdViewEventListener {
        override fun adOpenedFullscreen(p0: AppLovinAd?, p1: AppLovinAdView?) {}

        override fun adClosedFullscreen(p0: AppLovinAd?, p1: AppLovinAdView?) {}

        /**
         * Leaving the application is the only event counted as a click. reportClickOnce is
         * expected to drop repeats.
         */
        override fun adLeftApplication(p0: AppLovinAd?, p1: AppLovinAdView?) {
            reportClickOnce()
        }

        override fun adFailedToDisplay(p0: AppLovinAd?, p1: AppLovinAdView?, p2: AppLovinAdViewDisplayErrorCode?) {
            onLoadFailed2()
        }
    }
}
