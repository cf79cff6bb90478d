/*
 * Sets the Algorix SDK's privacy flags from AgePolicyHelper on each initSdk call, but starts the
 * SDK only if it is not running yet. The init call takes three parts of the configured adId.
 * Banner, open, interstitial and rewarded ads each get their own wrapper built from the same
 * AdInfoData.
 */
package com.facebook.internal

import com.rixengine.api.AlxAdSDK

/** Algorix ad network adapter. */
class AlgorixAdapter : BaseAdapter() {
    override val adNetwork = AdNetwork.Algorix

    override fun initSdk(adInfo: AdInfoData) {
        val isEu = AgePolicyHelper.isSupported
        if (AgePolicyHelper.isAgeFlagEnabled) AlxAdSDK.setSubjectToGDPR(isEu)
        AlxAdSDK.setBelowConsentAge(!isEu)
        AlxAdSDK.setUserConsent(if (isEu) "1" else "0")
        AlxAdSDK.subjectToUSPrivacy("1YNN")
        if (AdManager2.isDebug()) AlxAdSDK.setDebug(true)
        // Parts 0, 1 and 2 of adId are passed to init as app id, publisher id and SDK name, in
        // that order.
        val appId = UiUtils.splitPart(adInfo.adId, 0)
        val pubId = UiUtils.splitPart(adInfo.adId, 1)
        val sdkName = UiUtils.splitPart(adInfo.adId, 2)
        // Repeat calls re-apply the privacy flags but skip init once the SDK reports it is
        // running.
        if (!AlxAdSDK.isSDKInit()) {
            AlxAdSDK.init(context, "https://raftingadx.svr.rixengine.com/rtb", appId, pubId, sdkName)
        }
    }

    override fun createBannerAd(adInfo: AdInfoData): AlxBannerAd {
        return AlxBannerAd(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): AlgorixOpenAdapter {
        return AlgorixOpenAdapter(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): AlxInterstitialAdapter {
        return AlxInterstitialAdapter(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): AlgorixRewardedAdapter {
        return AlgorixRewardedAdapter(adInfo)
    }
}
