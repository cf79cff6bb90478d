/*
 * Loads and shows a full-screen interstitial through the PubMatic OpenWrap SDK, taking part in a
 * bidding round before the ad is shown. The combined adId carries three parts: publisher id,
 * numeric profile id and ad unit name. startLoad builds a fresh POBInterstitial and starts its
 * bid, and bidEventListener reports the price or cancels bidding. performLoad then continues the
 * load, and interstitialListener turns SDK callbacks into load, show and click reports.
 * onBidResult tells the SDK when the client-side auction was lost.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.core.POBBid
import com.pubmatic.sdk.openwrap.core.POBBidEvent
import com.pubmatic.sdk.openwrap.core.POBBidEventListener
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial

open class InterstitialAdController(data: AdInfoData) : FullScreenAdapter(data) {

    /**
     * Part 1 of adId, read again on each access; a value that is not an integer becomes 0 when the
     * interstitial is built.
     */
    private val adUnitId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    private val videoListener = InterstitialVideoListener()

    private var interstitial: POBInterstitial? = null

    override fun supportsBidding() = true

    override fun startLoad() {
        // Releases any earlier interstitial so that only one instance ever receives the listeners
        // below.
        destroyInterstitial()
        val publisherId = UiUtils.splitPart(getCurrentAdInfo().adId, 0)
        val adUnitName = UiUtils.splitPart(getCurrentAdInfo().adId, 2)
        val interstitial = POBInterstitial(
            context, publisherId, adUnitId.toIntOrNull() ?: 0, adUnitName
        )
        // Listeners are attached before loadAd so that the bid and load callbacks it triggers are
        // not missed.
        interstitial.setBidEventListener(bidEventListener)
        interstitial.setListener(interstitialListener)
        interstitial.setVideoListener(videoListener)
        this.interstitial = interstitial
        interstitial.loadAd()
    }

    /**
     * Second stage after the bid: a missing interstitial, or a false result from proceedToLoadAd,
     * is reported as a load failure.
     */
    override fun performLoad() {
        interstitial?.also {
            if (!it.proceedToLoadAd()) {
                onLoadFailed2()
            }
            return
        }
        onLoadFailed2()
    }

    private fun destroyInterstitial() {
        interstitial?.destroy()
        interstitial = null
    }

    /**
     * Ready only when the base state agrees and the SDK object exists and reports itself ready.
     */
    override fun isReady(): Boolean = super.isReady() && interstitial.let {
        it != null && it.isReady()
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // The bid is confirmed as won only once show() has been called; if the ad is not
            // ready, the show attempt counts as a failed load.
            UiUtils.checkAndShow(interstitial, { it.isReady() }, {
                it.show()
                notifyBidResult(true)
            }, {
                onLoadFailed2()
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyInterstitial()
    }

    /**
     * A win needs no action here, because onStart reports it; a loss tells the SDK to drop the
     * pending bid with CLIENT_SIDE_AUCTION_LOSS.
     */
    override fun onBidResult(success: Boolean, price: Double?, error: String?) {
        if (success) return
        interstitial.ifNotNullPostOnThreadPool {
            proceedOnError(POBBidEvent.BidEventError.CLIENT_SIDE_AUCTION_LOSS, "")
        }
    }

    private val bidEventListener = object : POBBidEventListener {
        override fun onBidFailed(p0: POBBidEvent, p1: POBError) {
            logMessage("onBidFailed:$p1")
            cancelBidding()
        }
        override fun onBidReceived(p0: POBBidEvent, p1: POBBid) {
            logMessage("onBidReceived:")
            onPriceReceived(p1.price)
        }
    }

    private val interstitialListener = object : POBInterstitial.POBInterstitialListener() {
        override fun onAdClicked(p0: POBInterstitial) {
            reportClickOnce()
        }

        override fun onAdClosed(p0: POBInterstitial) {
            markNotReady()
        }

        override fun onAdFailedToLoad(p0: POBInterstitial, p1: POBError) {
            // Error code 1002 alone marks the current ad info as no-fill; every other code clears
            // that flag.
            getCurrentAdInfo().isNoFill = p1.errorCode == 1002
            onLoadFailed2()
        }

        override fun onAdFailedToShow(p0: POBInterstitial, p1: POBError) {
            onLoadFailed2()
        }

        override fun onAdOpened(p0: POBInterstitial) {
            reportShown()
        }

        override fun onAdReceived(p0: POBInterstitial) {
            logMessage("onAdReceived:")
            val bidData = p0.getBid()
            setCreativeId(bidData?.creativeId)
            onLoadSuccess2()
        }
    }
}
