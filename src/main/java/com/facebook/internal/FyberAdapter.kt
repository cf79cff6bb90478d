package com.facebook.internal

import android.text.TextUtils
import com.fyber.inneractive.sdk.external.InneractiveAdManager

class FyberAdapter : BaseAdapter() {
    override fun getNetwork(): AdNetwork = AdNetwork.Fyber
    override fun initSdk(adInfo: AdInfoData) {
        // Only the first call initializes the SDK. Later calls keep the first app id and the first
        // consent settings.
        if (InneractiveAdManager.wasInitialized())return
        val appId = UiUtils.splitPart(adInfo.adId, 0)
        InneractiveAdManager.initialize(context, appId)
        // The GDPR consent flag follows AgePolicyHelper.isSupported().
        InneractiveAdManager.setGdprConsent(AgePolicyHelper.instance.isSupported())
        InneractiveAdManager.setUSPrivacyString("1YNN")
        ConsentManager.instance.run {
            // The TC string is passed only when it is not empty.
            if (!TextUtils.isEmpty(tcString)) {
                InneractiveAdManager.setGdprConsentString(tcString)
            }
        }
    }

    override fun createBannerAd(adInfo: AdInfoData): DelegateBannerAdapter = InneractiveBannerAdapter(adInfo)

    override fun createInterstitialAd(adInfo: AdInfoData): DelegateInterstitialAdapter = FyberInterstitialAdapter(adInfo)

    override fun createRewardedAd(adInfo: AdInfoData): DelegateRewardedAdapter = OpenStateAdapter(adInfo)

    override fun createAppOpenAd(adInfo: AdInfoData): DelegateInterstitialAdapter = FyberAppOpenAdapter(adInfo)
}
