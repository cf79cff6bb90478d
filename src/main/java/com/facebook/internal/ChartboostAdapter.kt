/*
 * Starts the Chartboost SDK from the app id and signature held in parts 0 and 1 of adId. Both
 * consent records are registered first. Each ad format is then mapped to its own adapter class.
 */
package com.facebook.internal

import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.privacy.model.CCPA
import com.chartboost.sdk.privacy.model.GDPR

class ChartboostAdapter : BaseAdapter() {
    override val adNetwork: AdNetwork
        get() = AdNetwork.ChartBoost

    override fun initSdk(adInfo: AdInfoData) {
        val appId: String = UiUtils.splitPart(adInfo.adId, 0)
        val appSignature: String = UiUtils.splitPart(adInfo.adId, 1)
        val accept: Boolean = AgePolicyHelper.isSupported
        // The single AgePolicyHelper.isSupported flag picks both the GDPR and the CCPA consent. Both
        // are added before startWithAppId.
        Chartboost.addDataUseConsent(
            context,
            GDPR(if (accept) GDPR.GDPR_CONSENT.BEHAVIORAL else GDPR.GDPR_CONSENT.NON_BEHAVIORAL)
        )
        Chartboost.addDataUseConsent(
            context,
            CCPA(if (accept) CCPA.CCPA_CONSENT.OPT_IN_SALE else CCPA.CCPA_CONSENT.OPT_OUT_SALE)
        )
        // The start completion callback is empty, so whether the SDK started is not checked here.
        Chartboost.startWithAppId(
            context, appId, appSignature
        ) { }
    }

    /**
     * Each factory returns a new adapter built from the given ad info, with nothing cached.
     */
    override fun createBannerAd(adInfo: AdInfoData): BannerAdAdapter {
        return BannerAdAdapter(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): ChartboostInterstitialAdapter {
        return ChartboostInterstitialAdapter(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): ChartboostRewardedAdapter {
        return ChartboostRewardedAdapter(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): OpenAdapter {
        return OpenAdapter(adInfo)
    }
}
