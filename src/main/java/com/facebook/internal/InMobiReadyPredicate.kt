/*
 * Readiness check passed to UiUtils.checkAndShow for InMobi interstitials; returns isReady.
 */
package com.facebook.internal

import com.inmobi.ads.InMobiInterstitial

internal object InMobiReadyPredicate {
    @JvmStatic
    fun isReady(inMobiInterstitial: InMobiInterstitial): Boolean {
        return inMobiInterstitial.isReady
    }
}
