package com.facebook.internal

/**
 * One entry per channel (the config's "channel", any case). Each entry carries the factory of
 * its network's adapter; a channel whose network is not in the build has [NullFactory] and
 * builds nothing.
 */
enum class AdNetwork(val factory: () -> BaseAdapter?) {
    Admob(NullFactory),
    GoogleAd(NullFactory),
    FullAdmob(NullFactory),
    AdmobMediation(NullFactory),
    Algorix(AlgorixAdapterFactory),
    AlgorixBid(NullFactory),
    AmazonAps(NullFactory),
    Applovin(NullFactory),
    ApplovinZone(NullFactory),
    BidMachine(NullFactory),
    BidMachineBid(NullFactory),
    BigoAds(BigoAdNetworkFactory),
    BigoBid(BigoAdapterFactory),
    ChartBoost(NullFactory),
    Facebook(NullFactory),
    FullFacebook(NullFactory),
    Fyber(NullFactory),
    InMobi(InMobiAdapter2Factory),
    InMobiBid(InMobiAdapterFactory),
    IronSource(NullFactory),
    Mintegral(NullFactory),
    MintegralBid(NullFactory),
    Pubmatic(PubmaticAdapterFactory),
    PubmaticBid(PubMaticBidAdapterFactory),
    TikTok(NullFactory),
    TikTokBid(NullFactory),
    TopOn(TopOnAdapterFactory),
    Unity(NullFactory),
    Vungle(NullFactory),
    Unknown(NullFactory);

    companion object {
        fun from(name: String): AdNetwork = values().firstOrNull { it.name.equals(name, true) } ?: Unknown

        fun createFactory(info: AdInfoData): BaseAdapter? = info.channel.factory()
    }
}
