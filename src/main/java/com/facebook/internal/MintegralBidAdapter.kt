/*
 * Ties the MintegralBid network to its wrappers, building one per ad format. initSdk reads the app
 * key and id from adId and sets consent only when the age flag is on. It then builds the
 * configuration map and starts the SDK.
 */
package com.facebook.internal

import com.mbridge.msdk.out.MBridgeSDKFactory

internal class MintegralBidAdapter: BaseAdapter() {
    /**
     * adNetwork always returns this fixed value.
     */
    private val providerType: AdNetwork = AdNetwork.MintegralBid
    override val adNetwork: AdNetwork get() = providerType

    override fun createInterstitialAd(data: AdInfoData): MBridgeInterstitialAd? {
        return MBridgeInterstitialAd(data)
    }

    override fun createRewardedAd(data: AdInfoData): MintegralRewardAdapter? {
        return MintegralRewardAdapter(data)
    }

    override fun createBannerAd(data: AdInfoData): BannerBidAdapter? {
        return BannerBidAdapter(data)
    }

    override fun createAppOpenAd(data: AdInfoData): OpenTypeAdHandler? {
        return OpenTypeAdHandler(data)
    }

    override fun initSdk(data: AdInfoData) {
        // adId packs several parts: part 0 is the app key and part 1 the app id. The configuration
        // map takes them as app id, app key.
        val appKey = UiUtils.splitPart(data.adId, 0)
        val appId = UiUtils.splitPart(data.adId, 1)
        val sdk = MBridgeSDKFactory.getMBridgeSDK()

        if (AgePolicyHelper.isAgeFlagEnabled) {
            val isSupported = AgePolicyHelper.isSupported
            // isSupported gives 1 for both the private-info call and the consent call, and false
            // gives 0. With the age flag off, neither call is made.
            sdk.setUserPrivateInfoType(
                context, "authority_all_info",  if (isSupported) 1 else 0
            )

            val consentStatus = if (isSupported) 1 else 0
            sdk.setConsentStatus(context, consentStatus)
        }

        val map = sdk.getMBConfigurationMap(appId, appKey)
        // The SDK is started with the map built from the two adId parts.
        sdk.init(map, context)
    }
}
