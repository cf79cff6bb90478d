/*
 * Shows PubMatic OpenWrap 320x50 banners; adId packs the publisher id, ad unit id and profile id
 * as parts 0, 1 and 2. PubMaticBannerAdapter loads directly in performLoad and reports only load,
 * failure and click. PubmaticBannerAdapter splits the work for bidding. startLoad creates the view
 * and requests a bid, whose price goes to onPriceReceived. performLoad then asks the view to
 * proceed, and onBidResult tells the view when the bid lost. Both release the old view, detaching
 * it before destroying it, whenever a new load starts or the adapter is destroyed.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.pubmatic.sdk.common.POBAdSize
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.pubmatic.sdk.openwrap.core.POBBid
import com.pubmatic.sdk.openwrap.core.POBBidEvent
import com.pubmatic.sdk.openwrap.core.POBBidEventListener

class PubMaticBannerAdapter(data: AdInfoData) : BannerAd2(data) {
    val adUnitId: String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    private var bannerView: POBBannerView? = null

    override fun performLoad() {
        runOnUiThread {
            releaseView()
            val publisherId = UiUtils.splitPart(getCurrentAdInfo().adId, 0)
            val profileId = UiUtils.splitPart(getCurrentAdInfo().adId, 2)
            val bannerView = POBBannerView(context)
            // A non-numeric ad unit id, such as "abc", becomes 0 instead of throwing.
            bannerView.init(publisherId, adUnitId.toIntOrNull() ?: 0, profileId, POBAdSize.BANNER_SIZE_320x50)
            bannerView.setListener(listener)
            // Pausing auto refresh leaves later loads to the adapter's own performLoad calls.
            bannerView.pauseAutoRefresh()
            this.bannerView = bannerView
            addAdViewIntoBannerView(this.bannerView)
            this.bannerView?.loadAd()
        }
    }

    private fun releaseView() {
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
            // The creative id is recorded before success is reported; a missing bid passes null.
            setCreativeId(view.getBid()?.creativeId)
            onLoadSuccess2()
        }

        override fun onAdFailed(view: POBBannerView, error: POBError) {
            logMessage("onAdFailed:code=${error.errorCode},msg=${error.errorMessage}")
            onLoadFailed2()
        }

        override fun onAppLeaving(view: POBBannerView) {
            reportClickOnce()
        }
    }
}

/**
 * Bidding banner adapter. getCurrentAdInfo().adId packs the publisher id, ad unit id and profile id as parts
 * 0, 1 and 2.
 */
class PubmaticBannerAdapter(data: AdInfoData) : BannerAd2(data) {

    private val bidListener = PubmaticBidListener()
    private val bannerListener = PubmaticBannerListener()
    private var bannerView: POBBannerView? = null

    override fun supportsBidding(): Boolean {
        return true
    }

    private inner class PubmaticBidListener : POBBidEventListener {
        override fun onBidReceived(event: POBBidEvent, bid: POBBid) {
            logMessage("onBidReceived:")
            onPriceReceived(bid.price)
        }

        override fun onBidFailed(event: POBBidEvent, error: POBError) {
            logMessage("onBidFailed:error=$error")
            // A failed bid cancels bidding, and no price is reported.
            cancelBidding()
        }
    }

    private inner class PubmaticBannerListener : POBBannerView.POBBannerViewListener {

        override fun onAdReceived(pobBannerView: POBBannerView) {
            logMessage("onAdReceived:")
            val bid = pobBannerView.bid
            setCreativeId(bid?.creativeId)
            onLoadSuccess2()
        }

        override fun onAdFailed(pobBannerView: POBBannerView, error: POBError) {
            logMessage("onAdFailed:code=${error.errorCode},msg=${error.errorMessage}")
            onLoadFailed2()
        }

        override fun onAppLeaving(pobBannerView: POBBannerView) {
            reportClickOnce()
        }
    }

    override fun startLoad() {
        runOnUiThread {
            destroyBanner()
            val publisherId: String = UiUtils.splitPart(getCurrentAdInfo().adId, 0)
            val profileId: String = UiUtils.splitPart(getCurrentAdInfo().adId, 2)
            val bannerView = POBBannerView(context)
            val adUnitId = getAdUnitId().toIntOrNull() ?: 0
            bannerView.init(publisherId, adUnitId, profileId, POBAdSize.BANNER_SIZE_320x50)
            // Both listeners are set before loadAd so that the bid and render callbacks reach this
            // adapter.
            bannerView.setBidEventListener(bidListener)
            bannerView.setListener(bannerListener)
            bannerView.pauseAutoRefresh()
            this.bannerView = bannerView
            addAdViewIntoBannerView(bannerView)
            // The view is attached before loading, while performLoad decides later whether the
            // loaded bid is rendered.
            bannerView.loadAd()
        }
    }

    fun getAdUnitId(): String {
        return UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    }

    override fun performLoad() {
        // A null bannerView counts as false. So performLoad fails the load if startLoad's UI task
        // has not yet created the view.
        val isToLoad = bannerView?.proceedToLoadAd() == true
        if (!isToLoad) {
            onLoadFailed2()
        }
    }

    private fun destroyBanner() {
        UiUtils.removeFromParent(bannerView)
        bannerView?.destroy()
        bannerView = null
    }

    override fun isReady(): Boolean {
        val bid = bannerView?.bid
        // A null bid counts as not ready, the same as an expired one.
        val foundBid = bid?.isExpired() == false
        return foundBid && super.isReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyBanner()
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // Starting to show reports this bid as the winner.
        notifyBidResult(true)
    }

    override fun onBidResult(isWin: Boolean, price: Double?, winnerName: String?) {
        if (!isWin) {
            // A lost auction is passed to the view as CLIENT_SIDE_AUCTION_LOSS with an empty
            // message; a win needs no call here.
            bannerView.ifNotNullPostOnThreadPool {
                proceedOnError(POBBidEvent.BidEventError.CLIENT_SIDE_AUCTION_LOSS, "")
            }
        }
    }
}
