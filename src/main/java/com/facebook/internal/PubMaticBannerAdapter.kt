package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.pubmatic.sdk.common.POBAdSize
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.banner.POBBannerView

class PubMaticBannerAdapter(data: AdInfoData) : BannerAd2(data) {
    /**
     * The ad unit id is the second field of adId; publisher id is field 0 and profile id is field
     * 2.
     */
    val adUnitId: String get() = UiUtils.splitPart(adInfo.adId, 1)

    private var bannerView: POBBannerView? = null

    override fun performLoad() {
        runOnUiThread {
            // Drops any previous view first, so repeated loads never leave two banners attached.
            releaseView()
            val publisherId = UiUtils.splitPart(adInfo.adId, 0)
            val profileId = UiUtils.splitPart(adInfo.adId, 2)
            val bannerView = POBBannerView(context)
            // A non-numeric ad unit id becomes 0.
            bannerView.init(publisherId, adUnitId.toIntOrNull() ?: 0, profileId, POBAdSize.BANNER_SIZE_320x50)
            bannerView.setListener(listener)
            // With auto-refresh paused, a new ad arrives only through another performLoad call.
            bannerView.pauseAutoRefresh()
            this.bannerView = bannerView
            addAdView(this.bannerView)
            this.bannerView?.loadAd()
        }
    }

    private fun releaseView() {
        // Detached from its parent before being destroyed.
        bannerView?.let { UiUtils.removeFromParent(it) }
        bannerView?.destroy()
        this.bannerView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseView()
    }

    private val listener = object : POBBannerView.POBBannerViewListener {
        override fun onAdReceived(view: POBBannerView) {
            logMessage("onAdReceived:")
            setCreativeId(view.getBid()?.creativeId)
            notifyLoaded()
        }

        override fun onAdFailed(view: POBBannerView, error: POBError) {
            logMessage("onAdFailed:code=${error.errorCode},msg=${error.errorMessage}")
            notifyLoadFailed()
        }

        override fun onAppLeaving(view: POBBannerView) {
            notifyClicked()
        }
    }
}
