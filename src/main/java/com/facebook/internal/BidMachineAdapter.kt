/*
 * Initializes the BidMachine SDK and creates the banner, interstitial and rewarded adapters for
 * this network. Privacy flags are set before initialize so that the SDK starts with them.
 */
package com.facebook.internal

import io.bidmachine.BidMachine

class BidMachineAdapter : BaseAdapter() {
    override val adNetwork = AdNetwork.BidMachine

    override fun initSdk(adInfo: AdInfoData) {
        // The source id is the first segment of adId.
        val sourceId: String = UiUtils.splitPart(adInfo.adId, 0)
        if (AgePolicyHelper.isAgeFlagEnabled) {
            BidMachine.setSubjectToGDPR(AgePolicyHelper.isSupported)
            BidMachine.setConsentConfig(AgePolicyHelper.isSupported, null)
        }
        BidMachine.setCoppa(AgePolicyHelper.isSupported)
        BidMachine.initialize(context, sourceId)
        // Logging and test mode are turned on only in test mode, and only after initialization.
        if (AdManager2.isTestMode()) {
            io.bidmachine.core.Logger.setLoggingEnabled(true)
            BidMachine.setTestMode(true)
        }
    }

    override fun createBannerAd(adInfo: AdInfoData): BannerAdapter {
        return BannerAdapter(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): InterstitialAdAdapter2 {
        return InterstitialAdAdapter2(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): RewardedAdapter {
        return RewardedAdapter(adInfo)
    }
}
