/*
 * Loads and shows a bidding banner through an ATBannerView. startLoad runs on the UI thread and
 * first tears down any earlier view. It then builds a new view with the placement, the listener
 * and adaptive-size extras, attaches it to the banner container and starts its load. The nested
 * listener turns the view's callbacks into the base class's load, failure, price, shown and click
 * reports. bannerView is the state that load, release and destroy share.
 */
package com.facebook.internal

import android.view.View
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.plugins.lib.base.kotlin.runOnUiThread

class AnyThinkBannerAdapter(data: AdInfoData) : BannerAd2(data) {

    private var bannerView: ATBannerView? = null

    private val bannerListener = BannerEventListener()

    val placementId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 2)

    override fun startLoad() {
        runOnUiThread {
            // Releasing first means a repeated startLoad never leaves the old view attached or
            // undestroyed.
            releaseBanner()

            val view = ATBannerView(context)
            view.setPlacementId(placementId)
            view.setBannerAdListener(bannerListener)
            view.checkAdStatus()
            // The adaptive width is 320 dp turned into pixels by UiUtils.dpToPx, and the two other
            // extras are passed as they stand.
            view.setLocalExtra(mapOf(
                "adaptive_type" to 0,
                "adaptive_orientation" to 0,
                "adaptive_width" to UiUtils.dpToPx(320)
            ))
            bannerView = view

            // The view is placed in the container before loadAd, so it is already attached when
            // the banner arrives.
            showBannerView(bannerView, true)
            bannerView?.loadAd()
        }
    }

    /**
     * Finishes at once, because the request itself is issued in startLoad and its outcome comes
     * back through bannerListener.
     */
    override fun performLoad() {
        finishLoad()
    }

    private fun releaseBanner() {
        // The view leaves its parent before it is destroyed, and nulling it turns a second
        // release, such as onDestroy after startLoad, into a no-op through the safe calls.
        UiUtils.removeFromParent(bannerView)
        bannerView?.destroy()
        bannerView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseBanner()
    }

    // onBannerShow makes the shown report, at the eCPM it brings, so none is made at show.
    override fun onBeforeShow() {
    }

    override fun supportsBidding(): Boolean {
        return true
    }

    private fun handleLoadSuccess() {
        onLoadSuccess2()
    }

    private fun handleLoadFailure() {
        onLoadFailed2()
    }

    private fun handleFallback() {
        cancelBidding()
    }

    private fun handleBannerClick() {
        reportClickOnce()
    }

    private fun handleShown() {
        reportShown()
    }

    private fun reportPrice(price: Double) {
        onPriceReceived(price)
    }

    private fun showBannerView(view: View?, desc: Boolean) {
        addAdViewIntoBannerView(view, desc)
    }

    private fun reportNetwork(network: String) {
        subChannel = network
    }

    private fun logEvent(msg: String) {
        logMessage(msg)
    }

    private inner class BannerEventListener : ATBannerListener {

        override fun onBannerLoaded() {
            logEvent("onBannerLoaded:load success")
            // A fixed -1.0 is reported as the price before success, because the real eCPM is only
            // read later, in onBannerShow.
            reportPrice(-1.0)
            handleLoadSuccess()
        }

        override fun onBannerFailed(error: AdError?) {
            logMessage("onBannerFailed:${error?.fullErrorInfo}")
            // Bidding is cancelled before the failure is reported.
            handleFallback()
            handleLoadFailure()
        }

        override fun onBannerShow(info: ATAdInfo?) {
            val ecpm: Double
            val msg: String
            if (null != info) {
                ecpm = info.ecpm
                msg = TopOnAdapter.networkName(info.networkFirmId)
            } else {
                // With no info the eCPM becomes 0.0 and the network name is empty.
                ecpm = 0.0
                msg = ""
            }
            // The shown eCPM overwrites getCurrentAdInfo().ecpm on every show.
            getCurrentAdInfo().ecpm = ecpm
            reportNetwork(msg)
            handleShown()
        }

        override fun onBannerClicked(info: ATAdInfo?) {
            handleBannerClick()
        }

        /**
         * Auto-refresh results and close events make no report.
         */
        override fun onBannerAutoRefreshed(info: ATAdInfo?) {
        }

        override fun onBannerAutoRefreshFail(error: AdError?) {
        }

        override fun onBannerClose(info: ATAdInfo?) {
        }
    }

}
