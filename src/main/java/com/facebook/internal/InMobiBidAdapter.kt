/*
 * Does the same InMobi setup for the bidding network entry. It creates the InMobi bid ad types and
 * starts the SDK with a consent JSON built from the age policy flags.
 */
package com.facebook.internal

import com.inmobi.sdk.InMobiSdk

import org.json.JSONObject

class InMobiBidAdapter : BaseAdapter() {
    override val adNetwork: AdNetwork
        get() = AdNetwork.InMobiBid

    override fun createBannerAd(adInfo: AdInfoData): InMobiBannerAdapter {
        return InMobiBannerAdapter(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): InMobiOpenAd {
        return InMobiOpenAd(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): InMobiRewardedAd {
        return InMobiRewardedAd(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): InMobiInterstitialAd {
        return InMobiInterstitialAd(adInfo)
    }

    override fun initSdk(adInfo: AdInfoData) {
        val accountId = UiUtils.splitPart(adInfo.adId, 0)
        val consent = JSONObject()
        // runCatching drops any exception, so the SDK is still initialised with whatever consent
        // fields were already added.
        kotlin.runCatching {
            if (AgePolicyHelper.isAgeFlagEnabled) {
                consent.put("partner_gdpr_consent_available", AgePolicyHelper.isSupported)
            } else {
                consent.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, true)
                consent.put("gdpr", "0")
                // Provide the consent string for IAB users using CMP framework
                consent.put(InMobiSdk.IM_GDPR_CONSENT_IAB, "<< consent in IAB format >>")
            }
        }

        // InMobiInitListener ignores the result, so initialization errors are not surfaced here.
        InMobiSdk.init(context, accountId, consent, InMobiInitListener())
    }
}
