/*
 * Readiness test used when showing a Facebook interstitial: loaded and not invalidated.
 */
package com.facebook.internal

import com.facebook.ads.InterstitialAd

internal object FacebookReadyPredicate {
    @JvmStatic
    fun isReady(interstitialAd: InterstitialAd): Boolean {
        return interstitialAd.isAdLoaded && !interstitialAd.isAdInvalidated
    }
}
