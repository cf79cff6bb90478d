/*
 * Loads and shows an interstitial through MBNewInterstitialHandler for the placement in part 2 of
 * the ad id. performLoad detaches the listener from any earlier handler, then builds a new handler
 * that starts muted, sets the close-mode reward option, and loads. NewInterstitialEventHandler
 * maps resource load, show, click, close and show-failure events to FullScreenAdapter calls and
 * ignores the rest. onStart shows the ad through UiUtils.checkAndShow. isReady needs both the base
 * state and the handler's isReady flag.
 */
package com.facebook.internal

import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

open class NewInterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {
    private val adListener = NewInterstitialEventHandler()
    private var interstitialHandler:MBNewInterstitialHandler? = null

    inner class NewInterstitialEventHandler: NewInterstitialListener {
        override fun onResourceLoadSuccess(p0: MBridgeIds) {
            logMessage("onResourceLoadSuccess:")
            // The creative id comes from the handler's requestId, not from the MBridgeIds passed
            // to the callback.
            setCreativeId(interstitialHandler?.requestId)
            onLoadSuccess2()
        }

        override fun onResourceLoadFail(p0: MBridgeIds, p1: String) {
            logMessage("onResourceLoadFail:$p1")
            // Only the exact message "EXCEPTION_RETURN_EMPTY" counts as no fill.
            getCurrentAdInfo().isNoFill = p1 == "EXCEPTION_RETURN_EMPTY"
            onLoadFailed2()
        }

        override fun onAdShow(p0: MBridgeIds) {
            reportShown()
        }

        override fun onAdClose(p0: MBridgeIds, p1: RewardInfo) {
            markNotReady()
        }

        override fun onShowFail(p0: MBridgeIds, p1: String) {
            onLoadFailed2()
        }

        override fun onVideoComplete(p0: MBridgeIds) {
        }

        override fun onLoadCampaignSuccess(p0: MBridgeIds) {
        }

        override fun onAdClicked(p0: MBridgeIds) {
            reportClickOnce()
        }

        override fun onEndcardShow(p0: MBridgeIds) {
        }

        override fun onAdCloseWithNIReward(p0: MBridgeIds, p1: RewardInfo) {
        }

    }

    val placementId:String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 2)

    override fun performLoad() {
        // Detaching the shared adListener first keeps late events from the replaced handler from
        // being reported against the new load.
        interstitialHandler?.setInterstitialVideoListener(null)
        interstitialHandler = MBNewInterstitialHandler(context,null,placementId).apply {
            this.setInterstitialVideoListener(adListener)
            playVideoMute(1)
            setIVRewardEnable(MBridgeConstans.IVREWARD_TYPE_CLOSEMODE,30)
        }
        interstitialHandler?.load()
    }

    override fun isReady(): Boolean {
        return super.isReady() && interstitialHandler?.isReady == true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // The handler, a readiness test, a show action and a fallback that reports a load failure
        // are handed to UiUtils.checkAndShow.
        UiUtils.checkAndShow(interstitialHandler, {
            it.isReady
        },{
            it.show()
        },{
            onLoadFailed2()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialHandler?.setInterstitialVideoListener(null)
        // Dropping the reference means the next performLoad builds a new handler.
        interstitialHandler = null
    }
}
