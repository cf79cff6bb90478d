/*
 * Wraps an AnyThink interstitial so that it fits the FullScreenAdapter load, bid and show cycle.
 * startLoad creates and loads a new ATInterstitial. Its listener turns SDK events into the base
 * class's price, success, failure, click and shown reports. performLoad only calls finishLoad,
 * because the SDK request is already running by then. onStart shows the ad on the UI thread when
 * both the base state and the SDK report ready, and reports a load failure otherwise.
 */
package com.facebook.internal

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.plugins.lib.base.kotlin.runOnUiThread

class AnyThinkInterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {
    override fun supportsBidding(): Boolean = true

    /**
     * Uses part 2 of the packed adId as the AnyThink placement.
     */
    val adUnitId: String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 2)

    private var interstitial: ATInterstitial? = null

    override fun startLoad() {
        // Only drops the reference to any earlier instance; nothing is destroyed here.
        clearInterstitial()
        val interstitial = ATInterstitial(context, adUnitId)
        // The listener is attached before load() so that every load callback reaches this adapter.
        interstitial.setAdListener(listener)
        this.interstitial = interstitial
        interstitial.load()
    }

    override fun performLoad() {
        finishLoad()
    }

    private fun clearInterstitial() {
        interstitial = null
    }

    override fun isReady(): Boolean = super.isReady() && interstitial?.isAdReady == true

    override fun onStart(callbacks: Array<Any?>) {
        super.onStart(callbacks)
        runOnUiThread {
            UiUtils.checkAndShow(interstitial, ATInterstitial::isAdReady, {
                it.show(activity)
            }) {
                onLoadFailed2()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clearInterstitial()
    }

    private val listener = object : ATInterstitialListener {
        override fun onInterstitialAdLoaded() {
            logMessage("onInterstitialAdLoaded:load success")
            // Passes -1.0 as the price and then reports success.
            onPriceReceived(-1.0)
            onLoadSuccess2()
        }

        override fun onInterstitialAdLoadFail(adError: AdError) {
            logMessage("onInterstitialAdLoadFail:${adError}")
            cancelBidding()
            onLoadFailed2()
        }

        override fun onInterstitialAdClicked(atAdInfo: ATAdInfo) {
            reportClickOnce()
        }

        override fun onInterstitialAdShow(atAdInfo: ATAdInfo?) {
            val ecpm: Double
            val network: String
            if (atAdInfo != null) {
                ecpm = atAdInfo.ecpm
                network = TopOnAdapter.networkName(atAdInfo.networkFirmId)
            } else {
                ecpm = 0.0
                network = ""
            }

            getCurrentAdInfo().cachePrice = ecpm
            subChannel = network

            reportShown()
        }

        override fun onInterstitialAdClose(atAdInfo: ATAdInfo) {
            markNotReady()
        }

        override fun onInterstitialAdVideoStart(atAdInfo: ATAdInfo) {}

        override fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo) {}

        override fun onInterstitialAdVideoError(adError: AdError) {
            onLoadFailed2()
        }
    }
}
