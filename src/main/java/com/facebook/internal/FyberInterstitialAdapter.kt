/*
 * Each load destroys any previous InneractiveAdSpot and builds a new one with a fullscreen unit
 * controller. requestListener reports the load result, and eventsListener reports impressions,
 * clicks, dismissal and display errors. Both listeners are fields created with the adapter and
 * reused for every spot. onStart shows through the spot's selected controller, and onDestroy
 * releases the spot.
 */
package com.facebook.internal

import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

/**
 * The Fyber interstitial: the flow of the rewarded InneractiveAdapter without the reward listener.
 * Open, so FyberAppOpenAdapter reuses it with another ad type.
 */
open class FyberInterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {
    /**
     * Part index 1 of adId, taken by UiUtils.splitPart, sent as the request's spot id.
     */
    val slotId: String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    private var spot: InneractiveAdSpot? = null

    override fun performLoad() {
        // The previous spot is destroyed before it is replaced, so at most one spot is held at a
        // time.
        spot?.destroy()
        val spot = InneractiveAdSpotManager.get().createSpot()
        val controller = InneractiveFullscreenUnitController()
        // Both listeners are attached before requestAd, so no load or display callback is missed.
        controller.eventsListener = eventsListener
        spot.addUnitController(controller)
        spot.requestListener = requestListener
        this.spot = spot
        spot.requestAd(InneractiveAdRequest(slotId))
    }

    override fun isReady(): Boolean {
        // The base check and the SDK's own readiness must both pass; a null spot counts as not
        // ready.
        return super.isReady() && spot?.isReady == true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // The show casts the selected controller to the fullscreen type added in performLoad; a
        // missing or unready spot goes to the load-failure block.
        UiUtils.checkAndShow(spot, { it.isReady }, {
            (it.selectedUnitController as InneractiveFullscreenUnitController).show(activity)
        }) {
            onLoadFailed2()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        spot?.destroy()
        spot = null
    }

    private val requestListener = object : InneractiveAdSpot.RequestListener {
        override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
            logMessage("onInneractiveSuccessfulAdRequest:")
            onLoadSuccess2()
        }

        override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
            logMessage("onInneractiveFailedAdRequest:code=$errorCode")
            // This is true only for NO_FILL, so any other code clears a flag left from an earlier
            // attempt.
            getCurrentAdInfo().isNoFill = errorCode == InneractiveErrorCode.NO_FILL
            onLoadFailed2()
        }
    }

    private val eventsListener = object : InneractiveFullscreenAdEventsListenerWithImpressionData {
        // Only the overload carrying ImpressionData reports the show; this one does nothing.
        override fun onAdImpression(spot: InneractiveAdSpot?) {}

        override fun onAdImpression(spot: InneractiveAdSpot?, impressionData: ImpressionData?) {
            // A null impressionData gives a null creative id, but the show is still reported.
            setCreativeId(impressionData?.creativeId)
            reportShown()
        }

        override fun onAdClicked(spot: InneractiveAdSpot?) {
            reportClickOnce()
        }

        override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {}

        override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {}

        override fun onAdDismissed(spot: InneractiveAdSpot?) {
            markNotReady()
        }

        // A display error is reported through the load-failure path.
        override fun onAdEnteredErrorState(spot: InneractiveAdSpot, error: InneractiveUnitController.AdDisplayError?) {
            onLoadFailed2()
        }
    }
}
