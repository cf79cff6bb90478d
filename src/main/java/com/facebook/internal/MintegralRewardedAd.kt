/*
 * Loads and shows a Mintegral rewarded video through RewardVideoAdBase. performLoad creates a new
 * handler for each load and attaches videoListener to it. The listener maps load, show, click,
 * reward and close events back to the base class. Both readiness and showing check the handler's
 * own isReady.
 */
package com.facebook.internal

import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

class MintegralRewardedAd(data: AdInfoData): RewardVideoAdBase(data) {

    private var rewardVideoHandler: MBRewardVideoHandler? = null

    /**
     * Third segment (index 2) of the ad id, as split by UiUtils.splitPart.
     */
    val placementId get() = UiUtils.splitPart(getCurrentAdInfo().adId, 2)

    override fun performLoad() {
        super.performLoad()
        // Detaches the old handler's listener so its late callbacks cannot reach this ad after it
        // is replaced.
        rewardVideoHandler?.setRewardVideoListener(null)
        val handler = MBRewardVideoHandler(context, null, placementId).apply {
            setRewardVideoListener(videoListener)
            playVideoMute(1)
            setRewardPlus(true)
        }
        rewardVideoHandler = handler
        handler.load()
    }

    override fun isReady(): Boolean {
        return super.isReady() && rewardVideoHandler?.isReady == true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        UiUtils.checkAndShow(rewardVideoHandler, {
            it.isReady
        }, {
            it.show()
        }) {
            onRewardFailed()
            onLoadFailed2()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is detached before the handler is dropped, so callbacks stop after destroy.
        rewardVideoHandler?.setRewardVideoListener(null)
        rewardVideoHandler = null
    }

    private val videoListener = object : RewardVideoListener {
        // Load success is reported only from onVideoLoadSuccess below, not here.
        override fun onLoadSuccess(p0: MBridgeIds?) {

        }

        override fun onVideoLoadSuccess(p0: MBridgeIds?) {
            logMessage("onVideoLoadSuccess:")
            setCreativeId(rewardVideoHandler?.requestId)
            onLoadSuccess2()
        }

        override fun onVideoLoadFail(p0: MBridgeIds?, p1: String?) {
            logMessage("onVideoLoadFail:error=${p1}")
            // A failure message of EXCEPTION_RETURN_EMPTY marks this failure as a no-fill.
            getCurrentAdInfo().isNoFill = p1 == "EXCEPTION_RETURN_EMPTY"
            onLoadFailed2()
        }

        override fun onAdShow(p0: MBridgeIds?) {
            reportShown()
        }

        override fun onShowFail(p0: MBridgeIds?, p1: String?) {
            onLoadFailed2()
        }

        override fun onVideoAdClicked(p0: MBridgeIds?) {
            reportClickOnce()
        }

        override fun onVideoComplete(p0: MBridgeIds?) {
            onRewardSuccess()
        }

        override fun onEndcardShow(p0: MBridgeIds?) {

        }

        override fun onAdClose(p0: MBridgeIds?, p1: RewardInfo?) {
            markNotReady()
        }

    }
}
