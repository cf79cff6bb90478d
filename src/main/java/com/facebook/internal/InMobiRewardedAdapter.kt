/*
 * Loads an InMobi interstitial as a rewarded ad and turns its listener events into base-adapter
 * calls through the companion forwarders. performLoad first checks that the SDK is initialized,
 * then creates a new InMobiInterstitial with the shared listener. onStart shows it on the UI
 * thread, and isReady and onStart both read the stored instance, which performLoad and onDestroy
 * clear. A reward reaches the base class only through onRewardsUnlocked, and a display failure
 * reaches it only as a reward failure.
 */
package com.facebook.internal

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.plugins.lib.base.kotlin.runOnUiThread

/**
 * InMobi rewarded adapter, on an InMobiInterstitial. The placement id must be a numeric part of adId.
 */
class InMobiRewardedAdapter(
    data: AdInfoData
) : RewardVideoAdBase(data) {

    /**
     * Shared by every InMobiInterstitial this adapter creates, so each callback targets this
     * adapter.
     */
    private val inMobiEventListener: InterstitialAdEventListener = object : InterstitialAdEventListener() {
        override fun onAdLoadFailed(inMobiInterstitial: InMobiInterstitial, inMobiAdRequestStatus: InMobiAdRequestStatus) {
            logEvent(this@InMobiRewardedAdapter, "onAdLoadFailed:code=" + inMobiAdRequestStatus.getStatusCode() + ",msg=" + inMobiAdRequestStatus.getMessage())
            // isNoFill is overwritten on each failure: it is true for NO_FILL and false for any
            // other status code.
            getAdInfo(this@InMobiRewardedAdapter).isNoFill =
                inMobiAdRequestStatus.getStatusCode() === InMobiAdRequestStatus.StatusCode.NO_FILL
            onLoadFailure(this@InMobiRewardedAdapter)
        }

        override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
            onDisplay(this@InMobiRewardedAdapter)
        }

        override fun onAdLoadSucceeded(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
            logEvent(this@InMobiRewardedAdapter, "onAdLoadSucceeded:")
            onLoadSuccess(this@InMobiRewardedAdapter)
        }

        override fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial) {
            // A display failure is reported only as a reward failure; no load failure follows from
            // here, unlike in the onStart fallback.
            onError(this@InMobiRewardedAdapter)
        }

        override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) {
            onOver(this@InMobiRewardedAdapter)
        }

        override fun onAdClicked(inMobiInterstitial: InMobiInterstitial, map: Map<Any, Any>?) {
            onClick(this@InMobiRewardedAdapter)
        }

        // Unlocked rewards map to onRewardSuccess.
        override fun onRewardsUnlocked(inMobiInterstitial: InMobiInterstitial, map: Map<Any, Any>?) {
            onOverDelayed(this@InMobiRewardedAdapter)
        }
    }

    private var inMobiInterstitial: InMobiInterstitial? = null

    /**
     * The part of adId that UiUtils.splitPart returns for index 1; performLoad fails if it doesn't
     * parse as a Long.
     */
    val placementId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    companion object {
        @JvmStatic
        private fun onClick(inMobiInterstitialAdapter3: InMobiRewardedAdapter) {
            inMobiInterstitialAdapter3.reportClickOnce()
        }

        @JvmStatic
        private fun onOver(inMobiInterstitialAdapter3: InMobiRewardedAdapter) {
            inMobiInterstitialAdapter3.markNotReady()
        }

        @JvmStatic
        private fun onLoadFailure(inMobiInterstitialAdapter3: InMobiRewardedAdapter) {
            inMobiInterstitialAdapter3.onLoadFailed2()
        }

        @JvmStatic
        private fun onLoadSuccess(inMobiInterstitialAdapter3: InMobiRewardedAdapter) {
            inMobiInterstitialAdapter3.onLoadSuccess2()
        }

        @JvmStatic
        private fun onError(inMobiInterstitialAdapter3: InMobiRewardedAdapter) {
            inMobiInterstitialAdapter3.onRewardFailed()
        }

        @JvmStatic
        private fun onOverDelayed(inMobiInterstitialAdapter3: InMobiRewardedAdapter) {
            inMobiInterstitialAdapter3.onRewardSuccess()
        }

        @JvmStatic
        private fun onDisplay(inMobiInterstitialAdapter3: InMobiRewardedAdapter) {
            inMobiInterstitialAdapter3.reportShown()
        }

        @JvmStatic
        private fun getAdInfo(inMobiInterstitialAdapter3: InMobiRewardedAdapter): AdInfoData {
            return inMobiInterstitialAdapter3.getCurrentAdInfo()
        }

        @JvmStatic
        private fun logEvent(inMobiInterstitialAdapter3: InMobiRewardedAdapter, str: String) {
            inMobiInterstitialAdapter3.logMessage(str)
        }
    }

    override fun performLoad() {
        // Cleared first, so an early failure leaves no earlier ad for isReady or onStart to use.
        inMobiInterstitial = null
        if (!InMobiSdk.isSDKInitialized()) {
            onLoadFailure(this)
            return
        }
        // A placement part like "12345" loads, while one like "abc" parses to null and fails the
        // load.
        placementId.toLongOrNull().let { id ->
            if (id == null) {
                onLoadFailure(this)
                return
            } else {
                // The interstitial is stored before load, so listener callbacks and isReady see
                // the instance being loaded.
                InMobiInterstitial(context, id, inMobiEventListener).let { interstitial ->
                    inMobiInterstitial = interstitial
                    interstitial.load()
                }
            }
        }
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // Showing is posted to the UI thread, so inMobiInterstitial is read when the block runs,
        // not when onStart is called.
        runOnUiThread {
            UiUtils.checkAndShow(
                inMobiInterstitial,
                InMobiReadyPredicate::isReady,
                InMobiShowAction::show,
            ) {
                // If the ad is missing or not ready, onRewardFailed runs and then a load failure is
                // reported.
                onError(this)
                onLoadFailure(this)
            }
        }
    }

    override fun isReady(): Boolean {
        if (super.isReady()) {
            // A null interstitial counts as not ready.
            return inMobiInterstitial?.isReady() == true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the reference is dropped; no SDK method is called on the instance.
        inMobiInterstitial = null
    }
}
