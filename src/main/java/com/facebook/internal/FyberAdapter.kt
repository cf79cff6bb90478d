/*
 * Registers the Fyber (Inneractive) network. initSdk starts the SDK once and pushes the privacy
 * settings to it. The factory methods map each ad format to its adapter class.
 */
package com.facebook.internal

import android.text.TextUtils
import com.fyber.inneractive.sdk.external.InneractiveAdManager

class FyberAdapter : BaseAdapter() {
    override val adNetwork = AdNetwork.Fyber
    override fun initSdk(adInfo: AdInfoData) {
        // An SDK that is already initialized is left untouched, and the consent settings below are
        // not reapplied.
        if (InneractiveAdManager.wasInitialized())return
        // The app id is part 0 of the composite ad id.
        val appId = UiUtils.splitPart(adInfo.adId, 0)
        InneractiveAdManager.initialize(context, appId)
        InneractiveAdManager.setGdprConsent(AgePolicyHelper.isSupported)
        InneractiveAdManager.setUSPrivacyString("1YNN")
        ConsentManager.getTcString().let { tcString ->
            if (!TextUtils.isEmpty(tcString)) {
                InneractiveAdManager.setGdprConsentString(tcString)
            }
        }
    }

    override fun createBannerAd(adInfo: AdInfoData): BannerAd2 = InneractiveBannerAdapter(adInfo)

    override fun createInterstitialAd(adInfo: AdInfoData): FullScreenAdapter = FyberInterstitialAdapter(adInfo)

    override fun createRewardedAd(adInfo: AdInfoData): RewardVideoAdBase = InneractiveAdapter(adInfo)

    override fun createAppOpenAd(adInfo: AdInfoData): FullScreenAdapter = FyberAppOpenAdapter(adInfo)
}
