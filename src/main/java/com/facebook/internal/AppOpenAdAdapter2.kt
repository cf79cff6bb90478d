package com.facebook.internal

/**
 * The Unity open ad: loads and shows like the Unity interstitial (UnityInterstitialAdapter); only the
 * ad type differs.
 */
class AppOpenAdAdapter2(data: AdInfoData) : UnityInterstitialAdapter(data) {
    override val adType: AdType = AdType.Open
}
