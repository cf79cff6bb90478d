/*
 * A Pubmatic interstitial adapter that reports its ad type as Open.
 */
package com.facebook.internal

class OpenDisplayAdapter(data: AdInfoData) : PubmaticInterstitialAdapter(data) {

    private val displayType: AdType = AdType.Open

    override val adType: AdType
        get() = displayType
}
