/*
 * Drives a rewarded video through an InneractiveAdSpot inside the RewardVideoAdBase lifecycle.
 * performLoad destroys any previous spot, builds a new one with a single fullscreen unit
 * controller wired to the reward and event listeners, and requests an ad for the slot id.
 * requestListener turns the response into load success or failure. onStart shows the ad through
 * that controller, and eventsListener passes impression, click, dismissal and display-error events
 * to the base class.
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

class InneractiveAdapter(data: AdInfoData): RewardVideoAdBase(data) {
    /**
     * The slot id is the part at index 1 of adId as returned by UiUtils.splitPart, while
     * VungleAdapter reads part 0 as its app id.
     */
    val slotId:String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    private var spot:InneractiveAdSpot? = null

    override fun performLoad() {
        super.performLoad()
        // A new spot is created on every load, even if the old one was still loading or ready, and
        // the old one is destroyed first.
        var spot = this.spot
        spot?.destroy()
        spot = InneractiveAdSpotManager.get().createSpot().also { spot ->
            val unitController = InneractiveFullscreenUnitController().also { controller ->
                controller.setRewardedListener{onRewardSuccess()}
                controller.eventsListener = eventsListener
            }
            spot.addUnitController(unitController)
            spot.requestListener = requestListener
        }
        this.spot = spot
        spot.requestAd(InneractiveAdRequest(slotId))
    }

    override fun isReady(): Boolean {
        // Both the base state and the spot must report ready, and with no spot this is false.
        return super.isReady() && spot?.isReady == true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // The cast relies on the single fullscreen controller added in performLoad. If the ad
        // can't be shown, onRewardFailed runs before onLoadFailed.
        UiUtils.checkAndShow(spot, {it.isReady}, {
            (it.selectedUnitController as InneractiveFullscreenUnitController).show(activity)
        }) {
            onRewardFailed()
            onLoadFailed2()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        spot?.destroy()
        spot = null
    }

    private val requestListener = object :InneractiveAdSpot.RequestListener{
        override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
            logMessage("onInneractiveSuccessfulAdRequest:")
            onLoadSuccess2()
        }

        override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
            logMessage("onInneractiveFailedAdRequest:code=$errorCode")
            // isNoFill is overwritten on each failure and is true only for NO_FILL.
            getCurrentAdInfo().isNoFill = errorCode == InneractiveErrorCode.NO_FILL
            onLoadFailed2()
        }
    }

    private val eventsListener = object :InneractiveFullscreenAdEventsListenerWithImpressionData{
        override fun onAdImpression(spot: InneractiveAdSpot?) {

        }

        override fun onAdImpression(spot: InneractiveAdSpot?, impressionData: ImpressionData?) {
            // The creative id comes from the impression data and is null when that data is absent.
            setCreativeId(impressionData?.creativeId)
            this@InneractiveAdapter.reportShown()
        }

        override fun onAdClicked(spot: InneractiveAdSpot?) {
            reportClickOnce()
        }

        override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {

        }

        override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {

        }

        override fun onAdDismissed(spot: InneractiveAdSpot?) {
            markNotReady()
        }

        override fun onAdEnteredErrorState(spot: InneractiveAdSpot, error: InneractiveUnitController.AdDisplayError?) {
            // A display error goes through the load-failure path, as it does in onStart.
            onLoadFailed2()
        }
    }
}
