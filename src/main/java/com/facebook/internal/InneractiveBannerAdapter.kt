/*
 * A banner from the Inneractive SDK is loaded into a RelativeLayout container that the adapter
 * owns. Each performLoad runs on the UI thread: it clears and detaches the container, destroys the
 * previous spot, builds a new spot with a view unit controller, attaches the container via
 * addAdViewIntoBannerView, and requests an ad for the slot. On success, the selected controller
 * binds its ad into the container and load success is reported. A failed request sets the no-fill
 * flag from its error code. The events listener maps impression and click to the reporting calls,
 * and maps a display error state to a load failure.
 */
package com.facebook.internal

import android.widget.RelativeLayout
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.plugins.lib.base.kotlin.runOnUiThread

class InneractiveBannerAdapter(data: AdInfoData) : BannerAd2(data) {

    /**
     * The container is created lazily from context on first use and reused across loads. Its
     * children are cleared on each reload.
     */
    private val bannerView: RelativeLayout by lazy {
        RelativeLayout(context)
    }

    /**
     * This is the spot of the latest request. It is replaced on each load and set to null in
     * onDestroy.
     */
    private var spot: InneractiveAdSpot? = null

    val slotId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun performLoad() {
        runOnUiThread {
            bannerView.removeAllViews()
            UiUtils.removeFromParent(bannerView)
            spot?.destroy()
            val newSpot: InneractiveAdSpot = InneractiveAdSpotManager.get().createSpot()
            val unitController = InneractiveAdViewUnitController()
            unitController.setEventsListener(eventsListener)
            newSpot.addUnitController(unitController)
            newSpot.setRequestListener(requestListener)
            spot = newSpot
            addAdViewIntoBannerView(bannerView)
            spot?.requestAd(InneractiveAdRequest(slotId))
        }
    }

    override fun isReady(): Boolean {
        // Readiness requires both the base check and the spot's own. A null spot counts as not
        // ready.
        return super.isReady() && spot?.isReady ?: false
    }

    private val requestListener: InneractiveAdSpot.RequestListener =
        object : InneractiveAdSpot.RequestListener {
            override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot) {
                logMessage("onInneractiveSuccessfulAdRequest:")
                // The controller is read from the current spot rather than from adSpot. The safe
                // cast yields null for any other controller type, and then nothing is bound.
                val controller: InneractiveAdViewUnitController? =
                    spot?.selectedUnitController as? InneractiveAdViewUnitController
                controller?.bindView(bannerView)
                onLoadSuccess2()
            }

            override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot, errorCode: InneractiveErrorCode) {
                logMessage("onInneractiveFailedAdRequest:code=$errorCode")
                // Only NO_FILL marks the info as no-fill; any other error is a plain failure.
                getCurrentAdInfo().isNoFill = errorCode == InneractiveErrorCode.NO_FILL
                onLoadFailed2()
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        bannerView.removeAllViews()
        UiUtils.removeFromParent(bannerView)
        spot?.destroy()
        spot = null
    }

    private val eventsListener: InneractiveAdViewEventsListenerWithImpressionData =
        object : InneractiveAdViewEventsListenerWithImpressionData {
            override fun onAdImpression(adSpot: InneractiveAdSpot, impressionData: ImpressionData?) {
                // The creative id comes from impression data, so it is set at display time and may
                // be null.
                setCreativeId(impressionData?.creativeId)
                reportShown()
            }

            override fun onAdClicked(adSpot: InneractiveAdSpot) {
                reportClickOnce()
            }

            override fun onAdEnteredErrorState(adSpot: InneractiveAdSpot, error: InneractiveUnitController.AdDisplayError) {
                onLoadFailed2()
            }

            override fun onAdCollapsed(adSpot: InneractiveAdSpot) {}

            override fun onAdExpanded(adSpot: InneractiveAdSpot) {}

            // This overload, without impression data, does nothing; reporting happens in the
            // overload above.
            override fun onAdImpression(adSpot: InneractiveAdSpot) {
            }

            override fun onAdResized(adSpot: InneractiveAdSpot) {}

            override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) {}

            override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) {}
        }
}
