/*
 * Loads and shows an IronSource demand-only interstitial for one instance id, using a listener
 * registered in init that acts only on callbacks for adUnitId. performLoad fails at once if the
 * IronSource adapter is not initialized; otherwise it requests the load, and the result comes back
 * through onLoadSuccess2 or onLoadFailed2. onStart checks readiness before showing, and closing
 * the ad marks it not ready.
 */
package com.facebook.internal

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

class IronSourceInterstitialAd(data: AdInfoData) : FullScreenAdapter(data) {
    val adUnitId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    /**
     * Each callback compares its id with adUnitId, so events for other instances are ignored.
     */
    private val listener = object : ISDemandOnlyInterstitialListener {
        override fun onInterstitialAdReady(demandSourceId: String?) {
            if (adUnitId == demandSourceId) {
                logMessage("onInterstitialAdReady:");
                onLoadSuccess2()
            }
        }

        override fun onInterstitialAdLoadFailed(
            demandSourceId: String?,
            error: IronSourceError?
        ) {
            if (adUnitId == demandSourceId) {
                logMessage("onInterstitialAdLoadFailed:${error?.errorCode},msg=${error?.errorMessage}");
                onLoadFailed2()
            }
        }

        override fun onInterstitialAdOpened(demandSourceId: String?) {
            if (adUnitId == demandSourceId) {
                reportShown()
            }
        }

        override fun onInterstitialAdShowFailed(
            demandSourceId: String?,
            error: IronSourceError?
        ) {
            if (adUnitId == demandSourceId) {
                // A show failure goes through the load-failure path.
                onLoadFailed2()
            }
        }

        override fun onInterstitialAdClicked(demandSourceId: String?) {
            if (adUnitId == demandSourceId) {
                reportClickOnce()
            }
        }

        override fun onInterstitialAdClosed(demandSourceId: String?) {
            if (adUnitId == demandSourceId) {
                // After a close, isReady stays false until the next load succeeds.
                markNotReady()
            }
        }
    }

    init {
        IronSource.setISDemandOnlyInterstitialListener(listener)
    }

    override fun performLoad() {
        if (!IronSourceAdapter.isInitialized()) {
            onLoadFailed2()
            return
        }
        IronSource.loadISDemandOnlyInterstitial(activity, adUnitId)
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // checkAndShow receives the readiness check, the show call and the failure action as three
        // lambdas.
        UiUtils.checkAndShow(this, {
            isReady()
        }, {
            IronSource.showISDemandOnlyInterstitial(adUnitId)
        }, {
            onLoadFailed2()
        })
    }

    override fun isReady(): Boolean {
        // Needs both the base ready flag and IronSource's readiness for this id.
        return super.isReady() && IronSource.isISDemandOnlyInterstitialReady(adUnitId)
    }

}
