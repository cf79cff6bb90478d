/*
 * Two adapters that start the AppLovin SDK and create the ad object for each ad type.
 * ApplovinAdapter first sets up the APS, BidMachine and OpenWrap partner SDKs when their AdConfig2
 * values are non-empty. It then starts AppLovin with the SDK key and the ad unit ids that
 * onAdInfoUpdated has gathered, so those calls must come before initSdk for their units to be
 * listed. ApplovinZoneAdapter starts AppLovin without partner SDKs or ad unit ids. Both set user
 * consent from AgePolicyHelper.isSupported and pass do-not-sell as false.
 */
package com.facebook.internal

import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.plugin.analytics.SDKBridge
import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.models.POBApplicationInfo
import io.bidmachine.BidMachine
import java.net.URL

class ApplovinAdapter : BaseAdapter() {
    override val adNetwork = AdNetwork.Applovin
    /**
     * A set, so an id reported more than once is listed only once.
     */
    private val adUnitIds = mutableSetOf<String>()

    override fun initSdk(adInfo: AdInfoData) {

        // The isInitialized guard means repeated initSdk calls skip this step, and an empty key
        // skips APS setup entirely.
        if (!AdRegistration.isInitialized()) {
            AdConfig2.apply {
                if (applovinApsKey.isNotEmpty()) {
                    AdRegistration.getInstance(applovinApsKey, context)
                    AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
                    AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
                    AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
                }
            }
        }

        // Same guard for BidMachine; onBidMachineInit is passed as its completion callback.
        if (!BidMachine.isInitialized()) {
            AdConfig2.apply {
                if (applovinBmSourceId.isNotEmpty()) {
                    BidMachine.initialize(context, applovinBmSourceId, ::onBidMachineInit)
                }
            }
        }

        AdConfig2.apply {
            if (shopUrl.isNotEmpty()) {
                POBApplicationInfo().also {
                    // runCatching means a malformed shopUrl leaves storeURL unset, but the
                    // application info is still passed to OpenWrapSDK.
                    runCatching { it.storeURL = URL(shopUrl) }
                    OpenWrapSDK.setApplicationInfo(it)
                }
            }
        }

        // The SDK key is part 0 of adId. The ad unit ids, part 1, are gathered by onAdInfoUpdated.
        val sdkKey = UiUtils.splitPart(adInfo.adId, 0)
        AppLovinPrivacySettings.setHasUserConsent(AgePolicyHelper.isSupported, context)
        AppLovinPrivacySettings.setDoNotSell(false, context)
        // toList copies the ids at this moment, so ids added after this call are not passed to the
        // SDK.
        val initializationConfig =
            AppLovinSdkInitializationConfiguration.builder(sdkKey, context).setMediationProvider(
                AppLovinMediationProvider.MAX
            ).setAdUnitIds(adUnitIds.toList()).build()

        AppLovinSdk.getInstance(context).apply {
            settings.setVerboseLogging(AdManager2.isDebug())
            settings.userIdentifier = SDKBridge.getUserDistinctId()
        }.initialize(initializationConfig, ::onSdkInitialized)

    }

    private fun onSdkInitialized(config: AppLovinSdkConfiguration) {
        // AdManager.isAdReady is called for the banner, interstitial, open and rewarded types, and
        // its results are discarded, so only what the call does matters.
        AdManager.isAdReady(AdType.Banner)
        AdManager.isAdReady(AdType.Interstitial)
        AdManager.isAdReady(AdType.Open)
        AdManager.isAdReady(AdType.RewardVideo)
    }

    // Nothing to do once BidMachine has initialized
    private fun onBidMachineInit() {

    }

    override fun onAdInfoUpdated(adInfoData: AdInfoData) {
        super.onAdInfoUpdated(adInfoData)
        // Each ad info adds part 1 of its adId. Banner infos also raise the shared bannerCount,
        // which the code here only ever increments.
        adUnitIds.add(UiUtils.splitPart(adInfoData.adId, 1))
        if (adInfoData.adType == AdType.Banner) bannerCount++
    }

    override fun createBannerAd(adInfo: AdInfoData): BannerAd3 {
        return BannerAd3(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): ApplovinInterstitialAdapter {
        return ApplovinInterstitialAdapter(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): AppOpenFallbackAdapter {
        return AppOpenFallbackAdapter(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): AppLovinRewardedAdapter {
        return AppLovinRewardedAdapter(adInfo)
    }

    companion object {
        /**
         * Shared by all instances: after two banner infos the count is 2, and hasMultipleBanners
         * becomes true.
         */
        private var bannerCount = 0
        val hasMultipleBanners: Boolean get() = bannerCount > 1
    }
}

/**
 * The AppLovin zone SDK (channel ApplovinZone), built by ApplovinZoneAdapterFactory.
 */
class ApplovinZoneAdapter : BaseAdapter() {
    override val adNetwork = AdNetwork.ApplovinZone

    override fun initSdk(adInfo: AdInfoData) {
        // Part 0 of adId is the app key. No ad unit ids are passed to this builder.
        val appKey = UiUtils.splitPart(adInfo.adId, 0)

        AppLovinPrivacySettings.setHasUserConsent(AgePolicyHelper.isSupported, context)
        AppLovinPrivacySettings.setDoNotSell(false, context)

        val initConfigBuilder = AppLovinSdkInitializationConfiguration.builder(appKey, context).apply {
            setMediationProvider(AppLovinMediationProvider.MAX)
        }
        val initConfig: AppLovinSdkInitializationConfiguration = initConfigBuilder.build()
        val sdk = AppLovinSdk.getInstance(context)
        sdk.settings.setVerboseLogging(AdManager2.isDebug())

        sdk.settings.userIdentifier = SDKBridge.getUserDistinctId()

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
