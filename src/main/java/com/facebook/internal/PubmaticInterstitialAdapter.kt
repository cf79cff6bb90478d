/*
 * Loads and shows a PubMatic OpenWrap interstitial. adId holds the publisher id in part 0, the
 * placement in part 1 and the ad unit name in part 2. performLoad destroys any previous
 * interstitial, builds a new one with both listeners and loads it. The listener reports success,
 * no-fill, shown, click and close to the base class, and onStart shows the ad on the UI thread or
 * reports failure.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial

open class PubmaticInterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {
    private var interstitial: POBInterstitial? = null

    private val listener = object : POBInterstitial.POBInterstitialListener() {

        override fun onAdReceived(interstitial: POBInterstitial) {
            logMessage("onAdReceived:")
            val ad = interstitial.bid
            setCreativeId(ad?.creativeId)
            onLoadSuccess2()
        }

        override fun onAdFailedToLoad(interstitial: POBInterstitial, error: POBError) {
            // 1002: no ads available
            getCurrentAdInfo().isNoFill = error.errorCode == 1002
            onLoadFailed2()
        }

        override fun onAdFailedToShow(interstitial: POBInterstitial, error: POBError) {
            // A show failure is reported through the same failure path as a load failure.
            onLoadFailed2()
        }

        override fun onAdOpened(interstitial: POBInterstitial) {
            reportShown()
        }

        override fun onAdClosed(interstitial: POBInterstitial) {
            markNotReady()
        }

        override fun onAdClicked(interstitial: POBInterstitial) {
            reportClickOnce()
        }
    }

    private val videoListener = VideoListener()

    override fun performLoad() {
        destroyInterstitial()
        val publisherId = UiUtils.splitPart(getCurrentAdInfo().adId, 0)
        val adUnitName = UiUtils.splitPart(getCurrentAdInfo().adId, 2)
        // A placement that is not a number falls back to 0, so "abc" gives 0.
        val interstitial = POBInterstitial(
            context,
            publisherId,
            placementId.toIntOrNull() ?: 0,
            adUnitName
        )
        interstitial.setListener(listener)
        interstitial.setVideoListener(videoListener)
        this.interstitial = interstitial
        interstitial.loadAd()
    }

    /**
     * Open, so subclasses can take the placement from somewhere else.
     */
    open val placementId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)


    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // Passes a readiness test, a show action and a failure action that reports
            // onLoadFailed2.
            UiUtils.checkAndShow(
                interstitial,
                { it.isReady },
                { it.show() },
                { onLoadFailed2() })
        }
    }

    private fun destroyInterstitial() {
        interstitial?.destroy()
        interstitial = null
    }

    override fun isReady(): Boolean {
        // Ready only when the base class is ready and an interstitial exists and reports itself
        // ready.
        return super.isReady() && interstitial != null && interstitial?.isReady == true
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyInterstitial()
    }

    /**
     * Overrides nothing, so the PubMatic default video callbacks apply.
     */
    class VideoListener : POBInterstitial.POBVideoListener()

}
