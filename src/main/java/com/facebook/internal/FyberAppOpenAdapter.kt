package com.facebook.internal

/**
 * The Fyber open ad: loads and shows like FyberInterstitialAdapter; only the ad type differs.
 */
class FyberAppOpenAdapter(data: AdInfoData) : FyberInterstitialAdapter(data) {
    override val adType: AdType = AdType.Open
}
