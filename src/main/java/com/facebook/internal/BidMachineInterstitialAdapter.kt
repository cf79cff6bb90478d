/*
 * Loads and shows a BidMachine interstitial, using the current ecpm as the price floor.
 * performLoad fails at once if an id is missing; otherwise it destroys the old request and ad and
 * loads a new one. The inner listener records the creative id and winning price, and reports a win
 * or a loss back to the request. onStart shows the ad only if it can show, and isReady also
 * requires that.
 */
package com.facebook.internal

import io.bidmachine.AdContentType
import io.bidmachine.PriceFloorParams
import io.bidmachine.interstitial.InterstitialAd
import io.bidmachine.interstitial.InterstitialListener
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.utils.BMError

open class BidMachineInterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {

    private val listener = BidMachineInterstitialListener()
    private var interstitialRequest: InterstitialRequest? = null
    private var interstitialAd: InterstitialAd? = null

    open fun getAdUnitId(): String {
        return getCurrentAdInfo().adId
    }

    /**
     * Both the placement id and the configured source id must be non-empty, or performLoad fails
     * without contacting the SDK.
     */
    private fun hasValidIds(): Boolean {
        return getAdUnitId().isNotEmpty() &&
                AdConfig2.applovinBmSourceId.isNotEmpty()
    }

    override fun getLoadTimeout(): Long {
        return AdConfig2.applovinBmVideoTime
    }

    override fun performLoad() {
        if (!hasValidIds()) {
            onLoadFailed2()
        } else {
            interstitialRequest?.destroy()
            interstitialAd?.destroy()
            val builder = InterstitialRequest.Builder().apply {
                setPriceFloorParams(PriceFloorParams().addPriceFloor(getCurrentAdInfo().ecpm))
                setAdContentType(AdContentType.All)
                setPlacementId(getAdUnitId())
            }
            interstitialRequest = builder.build()
            val ad = InterstitialAd(context)
            ad.setListener(listener)
            interstitialAd = ad
            ad.load(interstitialRequest)
        }
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        UiUtils.checkAndShow(
            ad = interstitialAd,
            showPredicate = { it -> it.canShow() },
            showAction = { it -> it.show()},
            failAction = {
               onLoadFailed2()
            })
    }

    override fun isReady(): Boolean {
        return super.isReady() && interstitialAd?.canShow() == true
    }

    fun reportPrice(price: Double) {
        // The stored ecpm is the given price plus a configured extra amount, so 1.5 with an extra
        // of 0.2 gives 1.7, which the next performLoad uses as its price floor.
        getCurrentAdInfo().ecpm = price + AdConfig2.applovinBmExtraPrice
    }

    private inner class BidMachineInterstitialListener : InterstitialListener {

        override fun onAdLoaded(ad: InterstitialAd) {
            logMessage("onAdLoaded:")
            setCreativeId(ad.auctionResult?.creativeId)
            // The earlier ecpm is kept when the auction result or its price is null.
            getCurrentAdInfo().ecpm = ad.auctionResult?.price ?: getCurrentAdInfo().ecpm
            interstitialRequest?.notifyMediationWin()
            onLoadSuccess2()
        }

        override fun onAdLoadFailed(interstitialAd: InterstitialAd, bmError: BMError) {
            logMessage("onAdLoadFailed:code=${bmError.code},msg=${bmError.message}")
            // The loss is reported with the network name "applovin" and the current cache price.
            interstitialRequest?.notifyMediationLoss("applovin", getCurrentAdInfo().cachePrice)
            onLoadFailed2()
        }

        override fun onAdShowFailed(interstitialAd: InterstitialAd, bmError: BMError) {
            onLoadFailed2()
        }

        override fun onAdImpression(ad: InterstitialAd) {
            reportShown()
        }

        override fun onAdClosed(ad: InterstitialAd, b: Boolean) {
            // Closing only marks the adapter not ready, and the ad object stays until the next
            // load or destroy.
            markNotReady()
        }

        override fun onAdExpired(ad: InterstitialAd) {
        }

        override fun onAdClicked(ad: InterstitialAd) {
            reportClickOnce()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.destroy()
        interstitialAd = null
    }
}
