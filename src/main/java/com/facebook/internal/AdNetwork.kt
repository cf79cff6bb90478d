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
    AdmobMediation(AdmobMediationAdapterFactory),
    Algorix(AlgorixAdapterFactory),
    AlgorixBid(AlgorixBidAdapterFactory),
    AmazonAps(AmazonApsNetworkFactory),
    Applovin(ApplovinAdapterFactory),
    ApplovinZone(ApplovinZoneAdapterFactory),
    BidMachine(BidMachineAdapterFactory),
    BidMachineBid(BidMachineBidAdapterFactory),
    BigoAds(BigoAdNetworkFactory),
    BigoBid(BigoAdapterFactory),
    ChartBoost(ChartboostAdapterFactory),
    Facebook(FacebookAdapterFactory),
    FullFacebook(FullFacebookAdapterFactory),
    Fyber(FyberAdapterFactory),
    InMobi(InMobiAdapterFactory),
    InMobiBid(InMobiBidAdapterFactory),
    IronSource(IronSourceAdapterFactory),
    Mintegral(MintegralAdapterFactory),
    MintegralBid(MintegralBidAdapterFactory),
    Pubmatic(PubmaticAdapterFactory),
    PubmaticBid(PubMaticBidAdapterFactory),
    TikTok(TikTokAdapterFactory),
    TikTokBid(PangleProviderFactory),
    TopOn(TopOnAdapterFactory),
    Unity(UnityAdapterFactory),
    Vungle(VungleAdapterFactory),
    Unknown(NullFactory);

    companion object {
        fun from(name: String): AdNetwork = values().firstOrNull { it.name.equals(name, true) } ?: Unknown

        fun createFactory(info: AdInfoData): BaseAdapter? = info.channel.factory()
    }
}
