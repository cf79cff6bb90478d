/*
 * Caches a Chartboost interstitial for part 2 of adId and shows it when onStart runs. One callback
 * object receives the load, show, click and dismiss events for every Interstitial this adapter
 * creates. adUnitId is open, so a subclass can choose a different id.
 */
package com.facebook.internal

import com.chartboost.sdk.ads.Interstitial
import com.chartboost.sdk.callbacks.InterstitialCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent

open class ChartboostInterstitialAdapter(data: AdInfoData): FullScreenAdapter(data) {
    private var interstitial: Interstitial? = null
    private val callback: InterstitialCallback = object : InterstitialCallback {
        override fun onAdLoaded(event: CacheEvent, e: CacheError?) {
            // The callback reports both outcomes. A null CacheError means the cache succeeded.
            if (e == null) {
                logMessage("onAdLoaded:adLoadSuccess")
                setCreativeId(event.adID)
                onLoadSuccess2()
            } else {
                logMessage("onAdLoaded:adLoadFail:$e")
                // Only NO_AD_FOUND counts as no fill. Other cache errors clear the flag.
                getCurrentAdInfo().isNoFill = e.code == CacheError.Code.NO_AD_FOUND
                onLoadFailed2()
            }
        }

        override fun onAdRequestedToShow(event: ShowEvent) {
        }

        override fun onAdShown(event: ShowEvent, e: ShowError?) {
            // A null ShowError means the ad was shown. Otherwise the load-failure path runs.
            if (e == null) {
                reportShown()
            } else {
                onLoadFailed2()
            }
        }

        override fun onAdClicked(event: ClickEvent, e: ClickError?) {
            // The click is reported even when a ClickError is present.
            reportClickOnce()
        }

        override fun onAdDismiss(event: DismissEvent) {
            markNotReady()
        }

        override fun onImpressionRecorded(event: ImpressionEvent) {
        }
    }

    open val adUnitId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 2)

    override fun performLoad() {
        // Each load replaces the previous Interstitial with a new one before caching.
        interstitial = null
        interstitial = Interstitial(adUnitId, callback, null)
        interstitial?.cache()
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitial = null
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // No thread switch happens here, so show runs on the thread that calls onStart.
        UiUtils.checkAndShow(interstitial, showAction = { interstitial ->
            interstitial.show()
        }) {
            onLoadFailed2()
        }
    }
}
