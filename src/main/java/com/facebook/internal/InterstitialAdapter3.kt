/*
 * Runs a BidMachine interstitial that takes part in bidding. startLoad builds an
 * InterstitialRequest with the ad info's ecpm as its price floor, replaces any earlier request and
 * ad, and starts loading. InterstitialEventHandler reports price, creative id, success, failure,
 * impressions, clicks and close back to FullScreenAdapter. performLoad only calls finishLoad, and
 * onStart shows the ad and reports a won bid. onBidResult sends the auction outcome to the SDK on
 * the thread pool, and onDestroy releases both SDK objects.
 */
package com.facebook.internal

import io.bidmachine.AdContentType
import io.bidmachine.PriceFloorParams
import io.bidmachine.interstitial.InterstitialAd
import io.bidmachine.interstitial.InterstitialListener
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.utils.BMError

open class InterstitialAdapter3(data: AdInfoData) : FullScreenAdapter(data) {
    private var interstitialRequest: InterstitialRequest? = null
    private val adListener = InterstitialEventHandler()
    private var interstitialAd: InterstitialAd?=null

    inner class InterstitialEventHandler: InterstitialListener {
        override fun onAdLoaded(p0: InterstitialAd) {
            logMessage("onAdLoaded:")
            setCreativeId(p0.auctionResult?.creativeId)
            // When the auction result or its price is missing, the current ad info's cachePrice is
            // reported instead.
            onPriceReceived((p0.auctionResult?.price)?:getCurrentAdInfo().cachePrice)
            onLoadSuccess2()
        }

        override fun onAdLoadFailed(p0: InterstitialAd, p1: BMError) {
            logMessage("onAdLoadFailed:code=${p1.code},msg=${p1.message}")
            // Only error code 103 marks no-fill; other codes leave isNoFill false.
            getCurrentAdInfo().isNoFill = p1.code == 103
            // A failed load also withdraws from bidding before the failure is reported.
            cancelBidding()
            onLoadFailed2()
        }

        override fun onAdShowFailed(p0: InterstitialAd, p1: BMError) {
            // A failure at show time takes the same load-failure path.
            onLoadFailed2()
        }

        override fun onAdImpression(p0: InterstitialAd) {
            reportShown()
        }

        override fun onAdClicked(p0: InterstitialAd) {
            reportClickOnce()
        }

        override fun onAdClosed(p0: InterstitialAd, p1: Boolean) {
            // Closing only marks the adapter not ready; the ad object stays until the next
            // startLoad or onDestroy.
            markNotReady()
        }

        override fun onAdExpired(p0: InterstitialAd) {
        }
    }

    val placementId:String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun startLoad() {
        // The earlier request is destroyed before it is replaced, and the same is done for the ad
        // below.
        interstitialRequest?.destroy()
        interstitialRequest = InterstitialRequest.Builder()
            .setAdContentType(AdContentType.All)
            .setPriceFloorParams(PriceFloorParams().addPriceFloor(getCurrentAdInfo().ecpm))
            .setPlacementId(placementId)
            .build()
        interstitialAd?.destroy()
        interstitialAd = InterstitialAd(context).apply {
            setListener(adListener)
        }
        interstitialAd?.load(interstitialRequest)
    }

    override fun performLoad() {
        finishLoad()
    }

    override fun isReady(): Boolean {
        // Both the base class state and the SDK's canShow must be true.
        return super.isReady() && interstitialAd?.canShow() == true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        UiUtils.checkAndShow(interstitialAd, {
            it.canShow()
        }, {
            it.show()
            // A won bid is reported only after show has been called on an ad that passed canShow.
            notifyBidResult(true)
        },{
            onLoadFailed2()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialRequest?.destroy()
        interstitialRequest = null
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun onBidResult(isSuccess: Boolean, price: Double?, winnerName: String?) {
        // Runs on the thread pool, and only while a request exists. A loss passes on the price and
        // winner name.
        interstitialRequest.ifNotNullPostOnThreadPool {
            if (isSuccess) {
                notifyMediationWin()
            }else {
                notifyMediationLoss(winnerName, price)
            }
        }
    }

    override fun supportsBidding(): Boolean {
        return true
    }
}
