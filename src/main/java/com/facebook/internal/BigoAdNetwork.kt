/*
 * Registers Bigo Ads as an ad network. initSdk starts the Bigo SDK with an app id and a debug
 * flag, and the factory methods map each ad format to the class that loads it.
 */
package com.facebook.internal

import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig

class BigoAdNetwork : BaseAdapter() {
    override val adNetwork: AdNetwork = AdNetwork.BigoAds

    override fun initSdk(adInfoData: AdInfoData) {
        // The app id is part 0 of adId; the Bigo ad classes read their slot id from part 1.
        val appId = UiUtils.splitPart(adInfoData.adId, 0)
        val adConfig = AdConfig.Builder().apply {
            setAppId(appId)
            setDebug(AdManager2.isDebug())
            // The host_rules extra is added only when a Bigo URL is configured; an empty value
            // adds no extra.
            if (AdConfig2.bigoUrl.isNotEmpty()) {
                addExtra("host_rules", AdConfig2.bigoUrl)
            }
        }.build()

        BigoAdSdk.initialize(context, adConfig) {
            // SDK 初始化完成
        }
    }

    override fun createBannerAd(adInfo: AdInfoData): BigoBannerAdapter = BigoBannerAdapter(adInfo)

    override fun createInterstitialAd(adInfo: AdInfoData): BigoInterstitialAd = BigoInterstitialAd(adInfo)

    override fun createAppOpenAd(adInfo: AdInfoData): BigoAppOpenAd = BigoAppOpenAd(adInfo)

    override fun createRewardedAd(adInfo: AdInfoData): RewardVideoAdapter = RewardVideoAdapter(adInfo)
}
