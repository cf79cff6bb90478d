package com.facebook.internal

import com.applovin.mediation.ads.MaxInterstitialAd

/**
 * Readiness test that UiUtils.checkAndShow runs before calling showAd.
 */
object IsInterstitialReadyPredicate : (MaxInterstitialAd) -> Boolean {
    override fun invoke(p1: MaxInterstitialAd): Boolean {
        return p1.isReady
    }

}
