/*
 * Reuses the loading and showing of VungleInterstitialAdapter but reports the ad type as Open.
 */
package com.facebook.internal

class AppOpenAdImpl(data: AdInfoData) : VungleInterstitialAdapter(data) {
    override val adType: AdType = AdType.Open
}
