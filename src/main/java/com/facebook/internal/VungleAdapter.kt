/*
 * Adapter for the Vungle network. initSdk sets the GDPR status from AgePolicyHelper.isSupported
 * and then starts the SDK with the app id taken from part 0 of the config's adId. The overrides
 * create controllers for the banner, interstitial, app-open and rewarded types, and in-game ads
 * fall back to the base class's null.
 */
package com.facebook.internal

import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VunglePrivacySettings
import com.vungle.ads.VungleError

class VungleAdapter:BaseAdapter() {
    override val adNetwork: AdNetwork
        get() = AdNetwork.Vungle

    override fun initSdk(adInfo: AdInfoData) {
        VunglePrivacySettings.setGDPRStatus(AgePolicyHelper.isSupported, null)
        val initializationListener = object : InitializationListener {
            override fun onSuccess() {

            }

            override fun onError(vungleError: VungleError) {

            }
        }
        val appId = UiUtils.splitPart(adInfo.adId, 0)
        VungleAds.init(context.applicationContext, appId, initializationListener)
    }

    override fun createBannerAd(adInfo: AdInfoData): VungleBannerAd {
        return VungleBannerAd(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): VungleInterstitialAdapter {
        return VungleInterstitialAdapter(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): AppOpenAdImpl {
        return AppOpenAdImpl(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): RewardedAdAdapter {
        return RewardedAdAdapter(adInfo)
    }
}
