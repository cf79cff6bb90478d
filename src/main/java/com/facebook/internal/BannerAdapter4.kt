/*
 * Loads a banner through a Unity Ads BannerView and forwards its listener events to the base
 * banner controller. Each load tears down the previous view, builds a new fixed-size view, adds it
 * to the banner container and starts loading; onDestroy runs the same teardown. Load results go to
 * onLoadSuccess2 or onLoadFailed2, and clicks go to reportClickOnce.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

class BannerAdapter4(data: AdInfoData) : BannerAd2(data) {

    /**
     * Uses the part at index 1 of the stored ad id, as UiUtils.splitPart returns it, and reads it
     * again on every access.
     */
    val placementId: String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    private var bannerView: BannerView? = null
    private val listener = BannerEventListener()

    override fun performLoad() =
        runOnUiThread {
            // The previous view is removed and destroyed first, so only one view is held and
            // placed in the container at a time.
            destroyBannerView()
            val bv = BannerView(activity, placementId, UnityBannerSize(320, 50))
            bv.listener = listener
            bannerView = bv
            // The view is added to the container before load() is called, so it is already in
            // place when the result arrives.
            addAdViewIntoBannerView(bannerView)
            bannerView?.load()
        }

    private fun destroyBannerView() {
        UiUtils.removeFromParent(bannerView)
        bannerView?.destroy()
        bannerView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyBannerView()
    }

    private inner class BannerEventListener : BannerView.IListener {

        override fun onBannerLoaded(bannerView: BannerView?) {
            logEvent(this@BannerAdapter4, "onBannerLoaded:")
            notifyLoaded(this@BannerAdapter4)
        }

        override fun onBannerFailedToLoad(
            bannerView: BannerView?,
            errorInfo: BannerErrorInfo?
        ) {
            logEvent(this@BannerAdapter4, "onBannerFailedToLoad:code=${errorInfo?.errorCode},msg=${errorInfo?.errorMessage}")
            // A null errorInfo compares unequal to NO_FILL, so it clears isNoFill just like any
            // other error code.
            getCurrentAdInfo().isNoFill = errorInfo?.errorCode == BannerErrorCode.NO_FILL
            notifyFailedLoad(this@BannerAdapter4)
        }

        override fun onBannerClick(bannerView: BannerView?) {
            notifyClicked(this@BannerAdapter4)
        }

        /**
         * Shown and left-application events report nothing; the banner is counted only through the
         * load and click paths.
         */
        override fun onBannerShown(bannerView: BannerView?) = Unit

        override fun onBannerLeftApplication(bannerView: BannerView?) = Unit
    }

    companion object {
        @JvmStatic
        private fun logEvent(adInfoData: BannerAdapter4, it: String) {
            adInfoData.logMessage(it)
        }

        @JvmStatic
        private fun notifyClicked(adInfoData: BannerAdapter4) {
            adInfoData.reportClickOnce()
        }

        @JvmStatic
        private fun notifyLoaded(adInfoData: BannerAdapter4) {
            adInfoData.onLoadSuccess2()
        }

        @JvmStatic
        private fun notifyFailedLoad(adInfoData: BannerAdapter4) {
            adInfoData.onLoadFailed2()
        }
    }
}
