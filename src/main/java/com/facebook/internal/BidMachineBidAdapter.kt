/*
 * Initializes BidMachine for the bidding variant of the network and creates its banner,
 * interstitial, app-open and rewarded adapters. Setup follows the non-bidding adapter, except that
 * logging and test mode follow AdManager2.isDebug rather than isTestMode.
 */
package com.facebook.internal

import io.bidmachine.BidMachine
import io.bidmachine.core.Logger

class BidMachineBidAdapter : BaseAdapter() {
    override val adNetwork = AdNetwork.BidMachineBid
    override fun initSdk(
        params: AdInfoData
    ) {
        val id = UiUtils.splitPart(params.adId, 0)
        // The GDPR subject and consent flags are set only when the age flag is on, while COPPA is
        // set on every call; all of them are set before initialize.
        if (AgePolicyHelper.isAgeFlagEnabled) {
            BidMachine.setSubjectToGDPR(AgePolicyHelper.isSupported)
            BidMachine.setConsentConfig(AgePolicyHelper.isSupported,null)
        }
        BidMachine.setCoppa(AgePolicyHelper.isSupported)
        BidMachine.initialize(context, id)
        if (AdManager2.isDebug()) {
            Logger.setLoggingEnabled(true)
            BidMachine.setTestMode(true)
        }

    }

    override fun createBannerAd(params: AdInfoData): BannerAdapter2 {
        return BannerAdapter2(params)
    }

    override fun createInterstitialAd(
        params: AdInfoData
    ): InterstitialAdapter3 {
        return InterstitialAdapter3(params)
    }

    override fun createAppOpenAd(params: AdInfoData): OpenAdHandler {
        return OpenAdHandler(params)
    }


    override fun createRewardedAd(params: AdInfoData): BidMachineRewardedAd {
        return BidMachineRewardedAd(params)
    }
}
