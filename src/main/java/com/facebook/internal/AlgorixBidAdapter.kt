/*
 * Ties the AlgorixBid network to its wrappers, building one per ad format from an AdInfoData.
 * initSdk pushes the consent and debug settings into AlxAdSDK before starting it.
 */
package com.facebook.internal

import com.rixengine.api.AlxAdSDK

internal class AlgorixBidAdapter: BaseAdapter() {
    override val adNetwork = AdNetwork.AlgorixBid

    override fun createBannerAd(data: AdInfoData): AlxBannerAdapter? {
        return AlxBannerAdapter(data)
    }

    override fun createInterstitialAd(data: AdInfoData): InterstitialAdAdapter? {
        return InterstitialAdAdapter(data)
    }

    override fun createRewardedAd(data: AdInfoData): RewardedVideoAdapter? {
        return RewardedVideoAdapter(data)
    }

    override fun createAppOpenAd(data: AdInfoData): OpenTypeAdLoader? {
        return OpenTypeAdLoader(data)
    }

    override fun initSdk(data: AdInfoData) {
        // isSub sets both consent values. True gives below-consent-age false and consent "1";
        // false gives true and "0". The GDPR flag is set only when isAgeFlagEnabled is on.
        val isSub = AgePolicyHelper.isSupported
        if (AgePolicyHelper.isAgeFlagEnabled) {
            AlxAdSDK.setSubjectToGDPR(isSub)
        }
        AlxAdSDK.setBelowConsentAge(!isSub)
        AlxAdSDK.setUserConsent(if (isSub) "1" else "0")
        AlxAdSDK.subjectToUSPrivacy("1YNN")

        val debug: Boolean = AdManager2.isDebug()
        if (debug) {
            AlxAdSDK.setDebug(true)
        }

        // adId holds three parts, read by index 0, 1 and 2 and passed to init in that order.
        val aid = UiUtils.splitPart(data.adId, 0)
        val pid = UiUtils.splitPart(data.adId, 1)
        val key = UiUtils.splitPart(data.adId, 2)

        // Later calls still update consent and debug, but init runs only while the SDK reports
        // itself not started.
        if (!AlxAdSDK.isSDKInit()) {
            AlxAdSDK.init(context, "https://raftingadx.svr.rixengine.com/rtb", aid, pid, key)
        }
    }
}
