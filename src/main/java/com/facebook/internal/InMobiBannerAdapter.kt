/*
 * Shows an InMobi banner as a bidding participant. startLoad runs on the UI thread: it tears down
 * any earlier banner, builds a new one for the numeric placement id with animation and
 * auto-refresh off, attaches it to the banner view and loads it at 320x50. A non-numeric id or an
 * uninitialized SDK fails at once. The listener passes the bid price to the base on success, and
 * on failure it records no-fill and cancels bidding. performLoad only finishes the load step, and
 * onStart reports a won bid.
 */
package com.facebook.internal

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.plugins.lib.base.kotlin.runOnUiThread

class InMobiBannerAdapter(adInfo: AdInfoData) : BannerAd2(adInfo) {
    private var banner: InMobiBanner? = null

    val placementId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun startLoad() {
        runOnUiThread {
            destroyBannerSafe()
            // toLongOrNull turns a value such as "abc" into null, which sends the load down the
            // failure path.
            val pid = placementId.toLongOrNull()
            if (pid == null || !InMobiSdk.isSDKInitialized()) {
                onLoadFailed2()
                return@runOnUiThread
            }
            this.banner = InMobiBanner(context, pid).apply {
                setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                setEnableAutoRefresh(false);
                setListener(bannerListener)
            }
            // The banner is attached to the view before load is called.
            addAdViewIntoBannerView(banner!!, true)
            banner?.setBannerSize(320,50)
            banner?.load();
        }
    }

    override fun performLoad() {
        finishLoad()
    }

    /**
     * The banner is removed from its parent before it is destroyed, and then the field is cleared;
     * when no banner exists, the ?. call skips destroy.
     */
    private fun destroyBannerSafe() {
        UiUtils.removeFromParent(banner)
        banner?.destroy()
        this.banner = null
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyBannerSafe()
    }

    override fun onStart(params: Array<Any?>) {
        super.onStart(params)
        notifyBidResult(true)
    }

    private val bannerListener = object : BannerAdEventListener() {
        override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner, info: AdMetaInfo) {
            logMessage("onAdLoadSucceeded:")
            onPriceReceived(info.bid)
            onLoadSuccess2()
        }

        override fun onAdLoadFailed(inMobiBanner: InMobiBanner, status: InMobiAdRequestStatus) {
            logMessage("onAdLoadFailed:code=${status.statusCode},msg=${status.message}")
            getCurrentAdInfo().isNoFill = (status.statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL);
            cancelBidding()
            onLoadFailed2()
        }

        override fun onAdClicked(inMobiBanner: InMobiBanner, info: Map<Any?, Any?>?) {
            reportClickOnce()
        }
    }

    override fun supportsBidding() = true
}
