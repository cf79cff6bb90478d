/*
 * Reuses the Bigo interstitial adapter unchanged, but reports its ad type as Open.
 */
package com.facebook.internal

class OpenTypeAd(data: AdInfoData) : BigoInterstitialAdapter(data) {

    override val adType = AdType.Open
}
