package com.facebook.internal

/**
 * One entry per channel (the config's "channel", any case). Each entry carries the factory of
 * its network's adapter; a channel whose network is not in the build has [NullFactory] and
 * builds nothing.
 */
enum class AdNetwork(val factory: () -> BaseAdapter?) {
    Admob(AdMobAdapter2Factory),
    GoogleAd(AdMobProviderFactory),
    FullAdmob(AdmobSdkAdapterFactory),
    AdmobMediation(ConsentConfiguratorFactory),
    Algorix(NullFactory),
    AlgorixBid(NullFactory),
    AmazonAps(AmazonApsNetworkFactory),
    Applovin(ApplovinAdapterFactory),
    ApplovinZone(AuxiliaryNetworkAdapterFactory),
    BidMachine(BidMachineAdapter2Factory),
    BidMachineBid(BidMachineAdapterFactory),
    BigoAds(NullFactory),
    BigoBid(NullFactory),
    ChartBoost(ChartboostAdapterFactory),
    Facebook(FacebookAdapterFactory),
    FullFacebook(AmazonNetworkAdapterFactory),
    Fyber(FyberAdapterFactory),
    InMobi(NullFactory),
    InMobiBid(NullFactory),
    IronSource(FeatureFlagsFactory),
    Mintegral(MintegralAdapterFactory),
    MintegralBid(MintegralBidAdapterFactory),
    Pubmatic(NullFactory),
    PubmaticBid(NullFactory),
    TikTok(TikTokAdapterFactory),
    TikTokBid(PangleProviderFactory),
    TopOn(NullFactory),
    Unity(UnityAdapterFactory),
    Vungle(SupplementaryNetworkAdapterFactory),
    Unknown(NullFactory);

    companion object {
        fun from(name: String): AdNetwork = values().firstOrNull { it.name.equals(name, true) } ?: Unknown

        fun createFactory(info: AdInfoData): BaseAdapter? = info.channel.factory()
    }
}
