/*
 * Maps each ad format to its PubMatic adapter class and leaves SDK start-up to the bidding
 * channel's code.
 */
package com.facebook.internal

/**
 * Plain (non-bidding) PubMatic channel. The OpenWrap set-up is PubMaticBidAdapter's.
 */
class PubmaticAdapter : BaseAdapter() {
    override val adNetwork: AdNetwork = AdNetwork.Pubmatic

    /**
     * A new PubMaticBidAdapter is built on each call just to run its initSdk.
     */
    override fun initSdk(adInfo: AdInfoData) = PubMaticBidAdapter().initSdk(adInfo)

    override fun createBannerAd(adInfo: AdInfoData): PubMaticBannerAdapter = PubMaticBannerAdapter(adInfo)

    override fun createInterstitialAd(adInfo: AdInfoData): PubmaticInterstitialAdapter = PubmaticInterstitialAdapter(adInfo)

    override fun createAppOpenAd(adInfo: AdInfoData): OpenDisplayAdapter = OpenDisplayAdapter(adInfo)

    /**
     * Unlike the other factories, this one declares the base BaseAdController type.
     */
    override fun createRewardedAd(adInfo: AdInfoData): BaseAdController = RewardedAdHandler(adInfo)
}
