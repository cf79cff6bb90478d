package com.facebook.internal

import com.mbridge.msdk.out.MBridgeSDKFactory

internal class MintegralBidAdapter: BaseAdapter() {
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
        // adId packs several parts. Part 0 is aid and part 1 is pid, and they are passed to the
        // configuration map as pid, aid.
        val aid = UiUtils.splitPart(data.adId, 0)
        val pid = UiUtils.splitPart(data.adId, 1)
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        val age = AgePolicyHelper

        // Privacy info and consent are only set when the age flag is on. Both send 1 when
        // isSupported is true and 0 otherwise.
        if (age.isAgeFlagEnabled) {
            val isSub = age.isSupported
            sdk.setUserPrivateInfoType(
                context, "authority_all_info",  if (isSub) 1 else 0
            )

            val status2 = if (isSub) 1 else 0
            sdk.setConsentStatus(context, status2)
        }

        val map = sdk.getMBConfigurationMap(pid, aid)
        sdk.init(map, context)
    }
}
