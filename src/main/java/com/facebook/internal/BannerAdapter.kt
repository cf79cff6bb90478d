/*
 * Loads a 320x50 BidMachine banner into one reused BannerView that sits in the banner container.
 * It uses part 1 of adId as the placement and the slot's ecpm as the price floor. The listener
 * passes load results and clicks to the base class and ignores impressions and expiry.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import io.bidmachine.PriceFloorParams
import io.bidmachine.banner.BannerListener
import io.bidmachine.banner.BannerRequest
import io.bidmachine.banner.BannerSize
import io.bidmachine.banner.BannerView
import io.bidmachine.utils.BMError

class BannerAdapter(data: AdInfoData): BannerAd2(data) {
    private var bannerView: BannerView? = null
    private var bannerRequest: BannerRequest? = null
    private val bannerListener: BannerListener = object : BannerListener {
        override fun onAdLoaded(v: BannerView) {
            logMessage("onAdLoaded:")
            setCreativeId(v.auctionResult?.creativeId)
            onLoadSuccess2()
        }

        override fun onAdLoadFailed(v: BannerView, e: BMError) {
            logMessage("onAdLoadFailed:code=${ e.code },msg=${ e.message }")
            // Error code 103 marks no fill. Every other code clears the flag.
            getCurrentAdInfo().isNoFill = e.code == 103
            onLoadFailed2()
        }

        override fun onAdShowFailed(v: BannerView, e: BMError) {
            // A show failure is reported as a load failure.
            onLoadFailed2()
        }

        override fun onAdImpression(v: BannerView) {

        }

        override fun onAdClicked(v: BannerView) {
            reportClickOnce()
        }

        override fun onAdExpired(v: BannerView) {
        }
    }
    val placementId: String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun performLoad() {
        runOnUiThread {
            // Each load destroys the previous request and builds a new one.
            bannerRequest?.destroy()
            bannerRequest = BannerRequest.Builder()
                .setSize(BannerSize.Size_320x50)
                .setPlacementId(placementId)
                .setPriceFloorParams(PriceFloorParams().addPriceFloor(getCurrentAdInfo().ecpm))
                .build()
            // The view and its listener are created once and reused for every later load.
            if (bannerView == null) {
                bannerView = BannerView(context).apply {
                    setListener(bannerListener)
                }
            }
            // The view is placed in the banner container before the load starts.
            addAdViewIntoBannerView(bannerView, true)
            bannerView?.load(bannerRequest)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The request is destroyed first, then the view is removed from its parent and destroyed,
        // and both references are cleared.
        bannerRequest?.destroy()
        bannerRequest = null
        UiUtils.removeFromParent(bannerView)
        bannerView?.destroy()
        bannerView = null
    }
}
