package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import io.bidmachine.PriceFloorParams
import io.bidmachine.banner.BannerListener
import io.bidmachine.banner.BannerRequest
import io.bidmachine.banner.BannerSize
import io.bidmachine.banner.BannerView
import io.bidmachine.utils.BMError

/**
 * Fixed 320x50 banner. The view is reused across loads, while a new request is built for each
 * load.
 */
internal class BannerAdapter(data: AdInfoData): BannerAd2(data) {
    private var bannerView: BannerView? = null
    private var bannerRequest: BannerRequest? = null
    private val bannerListener: BannerListener = object : BannerListener {
        override fun onAdLoaded(v: BannerView) {
            logMessage("onAdLoaded:")
            logError(v.auctionResult?.creativeId)
            handleLoadSuccess()
        }

        override fun onAdLoadFailed(v: BannerView, e: BMError) {
            logMessage("onAdLoadFailed:code=${ e.code },msg=${ e.message }")
            // A code of 103 is recorded as no-fill, and any other code clears the flag.
            getAdData().isNoFill = e.code == 103
            handleLoadFailed()
        }

        override fun onAdShowFailed(v: BannerView, e: BMError) {
            // A show failure is reported through the load-failure path.
            handleLoadFailed()
        }

        override fun onAdImpression(v: BannerView) {

        }

        override fun onAdClicked(v: BannerView) {
            handleAdClicked()
        }

        override fun onAdExpired(v: BannerView) {
        }
    }
    /**
     * The placement id is part 1 of adId.
     */
    val placementId: String get() = splitPart(getAdData().adId, 1)

    override fun performLoad() {
        runOnUiThread {
            // The previous request is destroyed before it is replaced, so only one request stays
            // alive.
            bannerRequest?.destroy()
            bannerRequest = BannerRequest.Builder()
                .setSize(BannerSize.Size_320x50)
                .setPlacementId(placementId)
                .setPriceFloorParams(PriceFloorParams().addPriceFloor(getAdData().ecpm))
                .build()
            // The view and its listener are created once, and later loads reuse them.
            if (bannerView == null) {
                bannerView = BannerView(context).apply {
                    setListener(bannerListener)
                }
            }
            // The view is made visible before the load starts.
            setViewVisible(bannerView, true)
            bannerView?.load(bannerRequest)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerRequest?.destroy()
        bannerRequest = null
        // The view is detached from its parent before it is destroyed and released.
        removeFromParent(bannerView)
        bannerView?.destroy()
        bannerView = null
    }
}
