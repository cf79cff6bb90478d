/*
 * Shows an MBridge banner in the banner slot. performLoad runs on the UI thread: it releases any
 * previous banner, builds and configures a new MBBannerView for the unit id taken from the ad id,
 * attaches it, then starts loading. bannerListener turns load results and clicks into the base
 * class reports. Resume, pause and destroy are forwarded to the current view.
 */
package com.facebook.internal

import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import com.plugins.lib.base.kotlin.runOnUiThread

class BannerAdPresenter(data: AdInfoData) : BannerAd2(data) {
    private var bannerView: MBBannerView? = null

    private fun getAdUnitId(): String {
        return UiUtils.splitPart(getCurrentAdInfo().adId, 2)
    }

    override fun performLoad() {
        runOnUiThread {
            // Each load starts from a fresh view; the old one is detached and released first.
            releaseBanner()
            bannerView = MBBannerView(context)
            bannerView!!.init(BannerSize(3, 0, 0), null, getAdUnitId())
            bannerView!!.setAllowShowCloseBtn(false)
            bannerView!!.setRefreshTime(0)
            bannerView!!.setBannerAdListener(bannerListener)
            addAdViewIntoBannerView(bannerView, true)

            bannerView?.load()
        }
    }

    private val bannerListener: BannerAdListener = object : BannerAdListener {
        override fun onLoadFailed(ids: MBridgeIds, msg: String?) {
            logMessage("onLoadFailed:msg=" + msg)

            // Only this exact message counts as no-fill; it is recorded before onLoadFailed2 runs.
            getCurrentAdInfo().isNoFill = msg == "EXCEPTION_RETURN_EMPTY"
            onLoadFailed2()
        }

        override fun onLoadSuccessed(ids: MBridgeIds) {
            logMessage("onLoadSuccess:")
            onLoadSuccess2()
            // Reads requestId from the current view, so it is null if the banner was released in
            // between.
            setCreativeId(bannerView?.requestId)
        }

        override fun onCloseBanner(ids: MBridgeIds) {}
        override fun onClick(ids: MBridgeIds) {
            reportClickOnce()
        }

        override fun onLogImpression(ids: MBridgeIds) {}
        override fun showFullScreen(ids: MBridgeIds) {}
        override fun closeFullScreen(ids: MBridgeIds) {}
        override fun onLeaveApp(ids: MBridgeIds) {}
    }

    private fun releaseBanner() {
        UiUtils.removeFromParent(bannerView)
        bannerView?.release()
        bannerView = null
    }

    override fun onResume() {
        super.onResume()
        bannerView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseBanner()
    }
}
