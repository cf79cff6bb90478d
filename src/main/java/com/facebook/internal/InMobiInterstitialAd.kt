/*
 * Loads and shows one InMobi interstitial for the current ad info. startLoad builds the SDK object
 * from a numeric placement id, and the listener sends the bid price, load failures, display,
 * dismissal and clicks back to the base adapter. The ad counts as ready only when both the base
 * adapter and the InMobi object agree, and onStart shows it on the UI thread.
 */
package com.facebook.internal

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.plugins.lib.base.kotlin.runOnUiThread

/** Ad adapter for InMobi interstitial. */
open class InMobiInterstitialAd(adInfo: AdInfoData) : FullScreenAdapter(adInfo) {
    private val adListener = object : InterstitialAdEventListener() {
        override fun onAdLoadSucceeded(
            inMobiInterstitial: InMobiInterstitial,
            adMetaInfo: AdMetaInfo
        ) {
            logMessage("onAdLoadSucceeded:")
            onPriceReceived(adMetaInfo.bid)
            onLoadSuccess2()
        }

        override fun onAdLoadFailed(
            inMobiInterstitial: InMobiInterstitial,
            inMobiAdRequestStatus: InMobiAdRequestStatus
        ) {
            logMessage("onAdLoadFailed:code${inMobiAdRequestStatus.statusCode},msg=${inMobiAdRequestStatus.message}")
            // Only the NO_FILL status marks the info as no-fill. Every failure still cancels the
            // bid and fails the load.
            getCurrentAdInfo().isNoFill = inMobiAdRequestStatus.statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL
            cancelBidding()
            onLoadFailed2()
        }

        override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
            reportShown()
        }

        override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) {
            markNotReady()
        }

        override fun onAdClicked(
            inMobiInterstitial: InMobiInterstitial,
            map: Map<Any?, Any?>?
        ) {
            reportClickOnce()
        }
    }

    private var interstitialAd: InMobiInterstitial? = null

    /**
     * The placement id is part 1 of adId, and this method is open so subclasses can pick another
     * source.
     */
    open fun getPlacementId(): String {
        return UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    }

    override fun startLoad() {
        // A placement part such as "abc" fails toLongOrNull, and an SDK that is not initialized
        // fails takeIf; either case falls through to onLoadFailed2 with no request made.
        getPlacementId().toLongOrNull()?.takeIf { InMobiSdk.isSDKInitialized() }
            ?.let { placementLong ->
                InMobiInterstitial(context, placementLong, adListener)
                    .also { this.interstitialAd = it }
                    .load()
            } ?: onLoadFailed2()
    }

    /**
     * No request is made here; the SDK request is made in startLoad.
     */
    override fun performLoad() {
        finishLoad()
    }

    override fun isReady(): Boolean {
        // The InMobi object must exist and report ready; if it is null, the ad counts as not
        // ready.
        return super.isReady() && (interstitialAd?.isReady == true)
    }

    override fun onStart(params: Array<Any?>) {
        super.onStart(params)
        runOnUiThread {
            UiUtils.checkAndShow(interstitialAd,
                { ad -> ad.isReady },
                { ad ->
                    ad.show()
                    // The bid result is reported as won only after show is called.
                    notifyBidResult(true)
                },
                {
                    // If the ad is missing or not ready at show time, it is reported as a load
                    // failure.
                    onLoadFailed2()
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd = null
    }

    override fun supportsBidding(): Boolean {
        return true
    }
}
