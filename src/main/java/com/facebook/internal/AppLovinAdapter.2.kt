package com.facebook.internal

import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.plugin.analytics.SDKBridge

class AppLovinAdapter: BaseAdapter() {
    override val adNetwork = AdNetwork.ApplovinZone

    override fun initSdk(adInfo: AdInfoData) {
        // The first part of adId is the SDK key. Ad classes read their unit from the later parts.
        val appKey = AdUtils.splitPart(adInfo.adId, 0)

        // Privacy flags are set before initialize so the SDK starts with them. Consent follows
        // AgePolicyHelper's isSupported.
        AppLovinPrivacySettings.setHasUserConsent(AgePolicyHelper.instance.isSupported, context)
        AppLovinPrivacySettings.setDoNotSell(false, context)

        val initConfigBuilder = AppLovinSdkInitializationConfiguration.builder(appKey, context).apply {
            mediationProvider = "max"
        }
        val initConfig: AppLovinSdkInitializationConfiguration = initConfigBuilder.build()
        val sdk = AppLovinSdk.getInstance(context)
        sdk.settings.setVerboseLogging(AdManager2.getInstance().isDebugEnabled())

        sdk.settings.userIdentifier = SDKBridge.getUserDistinctId()

        // The init result is not acted on, because onInitialized is empty.
        sdk.initialize(initConfig) { onInitialized(it) }
    }

    override fun createBannerAd(adInfo: AdInfoData): BannerAdHandler {
        return BannerAdHandler(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): AppLovinInterstitialAd2 {
        return AppLovinInterstitialAd2(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): AppLovinOpenAd {
        return AppLovinOpenAd(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): AppLovinRewardedAd {
        return AppLovinRewardedAd(adInfo)
    }

    private fun onInitialized(sdkConfiguration: AppLovinSdkConfiguration) {
        // Nothing to do once the SDK has finished initializing
    }
}
