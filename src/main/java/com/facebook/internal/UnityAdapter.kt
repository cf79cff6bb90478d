/*
 * Starts Unity Ads and creates the Unity ad object for each ad type. initSdk writes consent
 * metadata first, then initializes the SDK with part 0 of adId, with debug mode following
 * AdManager2.isDebug.
 */
package com.facebook.internal

import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData

class UnityAdapter : BaseAdapter() {
    override val adNetwork = AdNetwork.Unity

    override fun initSdk(adInfo: AdInfoData) {
        val consent = AgePolicyHelper.isSupported
        MetaData(context).also {
            it["privacy.consent"] = consent
            it["gdpr.consent"] = consent
            it["pipl.consent"] = consent
            // All three consent keys share one value. With consent, privacy.mode is "none";
            // without it, the mode is "mixed" and the user is marked non-behavioral.
            if (consent) {
                it["privacy.mode"] = "none"
            } else {
                it["privacy.mode"] = "mixed"
                it["user.nonbehavioral"] = true
            }
            // The metadata is committed before UnityAds.initialize is called.
            it.commit()
        }

        UnityAds.initialize(context, UiUtils.splitPart(adInfo.adId, 0))
        UnityAds.setDebugMode(AdManager2.isDebug())
    }

    override fun createBannerAd(adInfo: AdInfoData): BannerAdapter4 {
        return BannerAdapter4(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): UnityInterstitialAdapter {
        return UnityInterstitialAdapter(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): AppOpenAdAdapter2 {
        return AppOpenAdAdapter2(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): UnityRewardedAdapter {
        return UnityRewardedAdapter(adInfo)
    }

}
