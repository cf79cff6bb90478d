package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.rixengine.api.AlxInterstitialAD
import com.rixengine.api.AlxInterstitialADListener

/** Interstitial ad adapter; loads AlxInterstitialAD and shows on the UI thread. */
open class InterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {

    private var interstitialAd: AlxInterstitialAD? = null

    /**
     * Placement id comes from the ad id via UiUtils.splitPart with index 3; subclasses may
     * override this.
     */
    open fun getPlacementId(): String = UiUtils.splitPart(getAdInfo().getAdId(), 3)

    override fun startLoad() {
        // The SDK object is created once and reused by later loads until onDestroy clears it.
        val ad = this.interstitialAd ?: AlxInterstitialAD().also { interstitialAd = it }
        ad.load(context, getPlacementId(), listener)
    }

    override fun performLoad() = finishLoad()

    override fun isReady(): Boolean {
        // Ready only if the base state and the SDK object both agree; a null ad counts as not
        // ready.
        return super.isReady() && interstitialAd?.isReady() == true
    }

    override fun onShow(vararg args: Any?) {
        super.onShow(*args)
        // Readiness is checked again on the UI thread at show time; if it fails, the show becomes
        // a load failure.
        runOnUiThread {
            UiUtils.checkAndShow(interstitialAd,
                { it.isReady() },
                { it.show(getActivity()) },
                { onLoadFailed2() })
        }
    }

    private val listener = object : AlxInterstitialADListener {
        override fun onInterstitialAdLoaded() {
            logMessage("onInterstitialAdLoaded:")
            // Uses the SDK price, or the cached price when the ad object is gone or gives none.
            onPriceReceived(interstitialAd?.getPrice() ?: getAdInfo().getCachePrice())
            onLoadSuccess2()
        }

        override fun onInterstitialAdShow() = reportShown()
        override fun onInterstitialAdLoadFail(errorCode: Int, errorMsg: String?) {
            logMessage("onInterstitialAdLoadFail:code=$errorCode,msg=$errorMsg")
            // Bidding is cancelled before the failure is reported.
            cancelBidding()
            onLoadFailed2()
        }

        override fun onInterstitialAdClicked() = reportDisplayOnce()
        override fun onInterstitialAdVideoStart() {}
        override fun onInterstitialAdVideoEnd() {}
        override fun onInterstitialAdVideoError(errorCode: Int, errorMsg: String?) = onLoadFailed2()
        override fun onInterstitialAdClose() = markNotReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is dropped so the next startLoad builds a fresh SDK object.
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun supportsBidding() = true
}
