/*
 * Serves a rewarded ad through an InMobi interstitial that takes part in bidding. startLoad
 * rejects a non-numeric placement or an uninitialized SDK, and otherwise creates and loads the
 * interstitial. performLoad only finishes, because the load result comes through
 * InterstitialEventListener, which reports the bid price before success and cancels bidding before
 * failure. onStart shows the ad on the UI thread when it is ready and notifies a won bid;
 * otherwise it reports a reward failure and then a load failure. The remaining callbacks map
 * reward unlock, display, dismiss and click to the base class reports.
 */
package com.facebook.internal

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.plugins.lib.base.kotlin.runOnUiThread

class InMobiRewardedAd(data: AdInfoData) : RewardVideoAdBase(data) {

    private var interstitial: InMobiInterstitial? = null

    private val interstitialListener = InterstitialEventListener()

    val placementId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun startLoad() {
        // A failed parse or an uninitialized SDK reports a load failure without creating an
        // interstitial.
        val id = placementId.toLongOrNull()
        if (id == null || !InMobiSdk.isSDKInitialized()) {
            handleLoadFailure()
            return
        }

        interstitial = InMobiInterstitial(context, id, interstitialListener)
        // The !! holds because the field was assigned on the line above.
        interstitial!!.load()
    }

    override fun performLoad() {
        finishLoad()
    }

    override fun isReady(): Boolean {
        return super.isReady() && interstitial?.isReady == true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)

        runOnUiThread {
            UiUtils.checkAndShow(interstitial, InterstitialReadyFilter, { showInterstitial(it) }) {
                    // A not-ready interstitial reports the reward failure first and then the load
                    // failure.
                    handleDisplayFailure()
                    handleLoadFailure()
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitial = null
    }

    override fun supportsBidding(): Boolean {
        return true
    }

    private object InterstitialReadyFilter : (InMobiInterstitial) -> Boolean {

        override fun invoke(it: InMobiInterstitial): Boolean {
            return it.isReady
        }
    }

    private fun handleLoadSuccess() {
        onLoadSuccess2()
    }

    private fun handleLoadFailure() {
        onLoadFailed2()
    }

    private fun handleFallback() {
        cancelBidding()
    }

    private fun handleAdClick() {
        reportClickOnce()
    }

    private fun handleDismiss() {
        markNotReady()
    }

    private fun handleDisplayed() {
        reportShown()
    }

    private fun handleDisplayFailure() {
        onRewardFailed()
    }

    private fun handleRewardUnlock() {
        onRewardSuccess()
    }

    private fun reportPrice(price: Double) {
        onPriceReceived(price)
    }

    private fun showInterstitial(interstitial: InMobiInterstitial) {
        interstitial.show()
        // The win is notified right after show is requested, without waiting for onAdDisplayed.
        notifyBidResult(true)
    }

    private fun logEvent(msg: String) {
        logMessage(msg)
    }

    private inner class InterstitialEventListener : InterstitialAdEventListener() {

        override fun onAdLoadSucceeded(interstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
            logEvent("onAdLoadSucceeded:")
            // adMetaInfo.bid is reported as it is, with no scaling.
            val price = adMetaInfo.bid
            reportPrice(price)
            handleLoadSuccess()
        }

        override fun onAdLoadFailed(interstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
            logEvent("onAdLoadFailed:code${status.statusCode},msg=${status.message}")
            // The no-fill flag is set, then bidding is cancelled, then the failure is reported.
            getCurrentAdInfo().isNoFill = status.statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL
            handleFallback()
            handleLoadFailure()
        }

        override fun onAdDisplayFailed(interstitial: InMobiInterstitial) {
            // A display failure reports only a reward failure, while the not-ready path in onStart
            // also reports a load failure.
            handleDisplayFailure()
        }

        override fun onAdDisplayed(interstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
            handleDisplayed()
        }

        override fun onAdDismissed(interstitial: InMobiInterstitial) {
            handleDismiss()
        }

        override fun onAdClicked(interstitial: InMobiInterstitial, details: MutableMap<Any, Any>?) {
            handleAdClick()
        }

        override fun onRewardsUnlocked(interstitial: InMobiInterstitial, details: MutableMap<Any, Any>?) {
            handleRewardUnlock()
        }
    }
}
