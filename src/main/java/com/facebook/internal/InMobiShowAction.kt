/*
 * Show action passed to UiUtils.checkAndShow; it calls show on the interstitial.
 */
package com.facebook.internal

import com.inmobi.ads.InMobiInterstitial

internal object InMobiShowAction {
    @JvmStatic
    fun show(inMobiInterstitial: InMobiInterstitial) {
        inMobiInterstitial.show()
    }
}
