/*
 * Loads an AppLovin MAX interstitial and pairs it with a BidMachine interstitial held in
 * bidHelper, so whichever of the two is ready can be shown. startLoad creates the MAX ad once and
 * loads it, fetching an Amazon bid first when keys are set. The MAX load callback then reports its
 * price to bidHelper and starts the helper's load. A success from either load ends in
 * onLoadSuccess2. onStart, getPrice2 and isReady all check bidHelper first and fall back to the
 * MAX ad.
 */
package com.facebook.internal

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import org.json.JSONObject

open class ApplovinInterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {
    private var interstitialAd: MaxInterstitialAd? = null

    /**
     * Cleared once the Amazon bid has been requested, so later loads call loadAd directly; it
     * stays true while either Amazon key is empty.
     */
    private var firstLoad = true

    /**
     * Describes the BidMachine unit that bidHelper loads, with its ad ID and price read from
     * AdConfig2 when the adapter is constructed.
     */
    private val bidData = AdInfoData(AdType.Banner, JSONObject().apply {
        put("channel", AdNetwork.BidMachine.toString())
        put("adID", AdConfig2.applovinBmInter)
        put("ecpm", AdConfig2.applovinBmExtraPrice)
    })

    private val bidHelper = BidMachineInterstitialAdapter(bidData)

    private val adListener = object : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            logMessage("onAdLoaded:")
            // Revenue is scaled by 1000 into the price used for bidding, e.g. a revenue of 0.0025
            // gives 2.5.
            val price = ad.revenue * 1000
            subChannel = ad.networkName ?: ""
            onPriceReceived(price)
            bidHelper.reportPrice(price)
            bidHelper.loadAd2(bidData, object : AdLoadCallback {
                override fun onLoadSuccess() {
                    onLoadSuccess2()
                }

                // A failed helper load still counts as success when the MAX ad is ready, since
                // onStart can fall back to it.
                override fun onLoadFail() {
                    if (interstitialAd?.isReady == true) {
                        onLoadSuccess2()
                    } else {
                        onLoadFailed2()
                    }
                }
            })
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            logMessage("onAdLoadFailed:code=${error.code}" + ",msg=${error.message}")
            // Bidding for the MAX ad is cancelled and the helper is told the MAX price is 0.0, so
            // only the helper load can still make this load succeed.
            cancelBidding()
            bidHelper.reportPrice(0.0)
            bidHelper.loadAd2(bidData, object : AdLoadCallback {
                override fun onLoadSuccess() {
                    onLoadSuccess2()
                }

                override fun onLoadFail() {
                    onLoadFailed2()
                }
            })
        }

        override fun onAdDisplayed(ad: MaxAd) {
            setCreativeId(ad.creativeId)
            setAdReviewCreativeId(ad.adReviewCreativeId)
            reportShown()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            onLoadFailed2()
        }

        override fun onAdClicked(ad: MaxAd) {
            reportClickOnce()
        }

        override fun onAdHidden(ad: MaxAd) {
            markNotReady()
        }
    }

    override fun supportsBidding(): Boolean {
        return true
    }

    fun getAdUnitId(): String {
        // The MAX ad unit ID is the part at index 1 of the configured adId, as split by
        // UiUtils.splitPart.
        return UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    }

    override fun startLoad() {
        // Without an initialized AppLovin SDK no request is made and bidding is cancelled for this
        // round.
        if (!AppLovinSdk.getInstance(context).isInitialized) {
            cancelBidding()
            return
        }
        // The MAX ad and its listener are created once and reused for every later load until
        // onDestroy clears the field.
        if (interstitialAd == null) {
            interstitialAd = MaxInterstitialAd(getAdUnitId(), context).apply {
                setListener(adListener)
                setExtraParameter("uid2_token", AdConfig2.customData)
            }
        }
        // The Amazon bid is only requested before the first load
        if (firstLoad && AdConfig2.applovinApsKey.isNotEmpty() &&
            AdConfig2.applovinApsInter.isNotEmpty()
        ) {
            firstLoad = false
            val request = DTBAdRequest()
            request.setSizes(DTBAdSize.DTBInterstitialAdSize(AdConfig2.applovinApsInter))
            // Both outcomes end in loadAd, with the Amazon response or error passed to MAX as a
            // local extra parameter, so an Amazon failure does not block the MAX load.
            request.loadAd(object : DTBAdCallback {
                override fun onFailure(error: AdError) {
                    interstitialAd?.setLocalExtraParameter("amazon_ad_error", error)
                    interstitialAd?.loadAd()
                }

                override fun onSuccess(response: DTBAdResponse) {
                    interstitialAd?.setLocalExtraParameter("amazon_ad_response", response)
                    interstitialAd?.loadAd()
                }
            })
        } else {
            interstitialAd?.loadAd()
        }
    }

    override fun performLoad() {
        // The request itself is made in startLoad, so this only calls finishLoad.
        finishLoad()
    }

    override fun onStart(args: Array<Any?>) {
        // A ready BidMachine ad is shown instead of MAX; otherwise the MAX ad is shown only if
        // IsInterstitialReadyPredicate passes, and the load is reported failed if it does not.
        if (bidHelper.isReady()) {
            bidHelper.show(args)
        } else {
            super.onStart(args)
            UiUtils.checkAndShow(interstitialAd,
                IsInterstitialReadyPredicate,
                { it.showAd(activity) },
                { onLoadFailed2() }
            )
        }
    }

    override fun getPrice2(): Double {
        // The price follows the ad that onStart would show: the helper's price when it is ready,
        // otherwise the base price.
        return if (bidHelper.isReady()) {
            bidHelper.getPrice2()
        } else {
            super.getPrice2()
        }
    }

    override fun isReady(): Boolean {
        // Either source being ready is enough, but the MAX side also needs the base adapter's own
        // readiness.
        if (bidHelper.isReady()) {
            return true
        }
        return super.isReady() && interstitialAd?.isReady == true
    }

    /**
     * Ticks and scene changes are forwarded so bidHelper tracks the same state as this adapter.
     */
    override fun onTick() {
        super.onTick()
        bidHelper.onTick()
    }

    override fun setScene(scene: String) {
        super.setScene(scene)
        bidHelper.setScene(scene)
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.destroy()
        // With the field null, the next startLoad builds a new MAX ad.
        interstitialAd = null
    }
}
