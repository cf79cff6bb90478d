/*
 * Reuses the interstitial adapter unchanged, reporting its ad type as Open.
 */
package com.facebook.internal

class AlgorixOpenAdapter(data: AdInfoData) : AlxInterstitialAdapter(data) {

    override val adType: AdType
        get() = AdType.Open

}
