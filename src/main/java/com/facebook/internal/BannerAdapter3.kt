/*
 * Loads one fixed 320x50 InMobiBanner for the placement taken from the current ad info, and turns
 * its load results into BannerAd2 callbacks. performLoad runs on the UI thread. It tears down any
 * earlier banner through clearBanner, then builds, attaches and loads a new one.
 * BannerEventHandler reports success, failure, no-fill and clicks back to the base class.
 * onDestroy also uses clearBanner, so no banner is kept afterwards.
 */
package com.facebook.internal

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.plugins.lib.base.kotlin.runOnUiThread

class BannerAdapter3(data: AdInfoData) : BannerAd2(data) {
    private val bannerListener = BannerEventHandler()
    private var banner:InMobiBanner? = null
    /**
     * Part 1 of the current adId, as returned by UiUtils.splitPart; performLoad needs it to parse
     * as a Long.
     */
    val placementId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    inner class BannerEventHandler: BannerAdEventListener() {

        override fun onAdClicked(inMobiBanner: InMobiBanner, map: MutableMap<Any?, Any?>?) {
            reportClickOnce()
        }

        override fun onAdLoadFailed(bm: InMobiBanner, p1: InMobiAdRequestStatus) {
            logMessage("onAdLoadFailed:code=${p1.statusCode},msg=${p1.message}")
            // Only the NO_FILL status marks no-fill; every other error leaves isNoFill false.
            getCurrentAdInfo().isNoFill = p1.statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL
            onLoadFailed2()
        }

        override fun onAdLoadSucceeded(bm: InMobiBanner, p1: AdMetaInfo) {
            logMessage("onAdLoadSucceeded:")
            onLoadSuccess2()
        }

    }

    override fun performLoad() {
        runOnUiThread {
            // Clearing first means each load replaces the previous banner view instead of adding a
            // second one to the container.
            clearBanner()
            if (InMobiSdk.isSDKInitialized()) {
                val placement = placementId.toLongOrNull()
                // A placement that is not numeric, such as "abc", fails the load at once and
                // creates no banner.
                if (placement == null) {
                    onLoadFailed2()
                    return@runOnUiThread
                }
                banner = InMobiBanner(context,placement).apply {
                    setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
                    // With auto-refresh off, a new ad is requested only when performLoad runs
                    // again.
                    setEnableAutoRefresh(false)
                    setListener(bannerListener)
                }
                addAdViewIntoBannerView(banner, true)
                banner?.setBannerSize(320, 50)
                banner?.load()
            }else {
                onLoadFailed2()
            }
        }
    }

    private fun clearBanner() {
        UiUtils.removeFromParent(banner)
        banner?.destroy()
        banner = null
    }

    override fun onDestroy() {
        super.onDestroy()
        clearBanner()
    }
}
