/*
 * Sets up the InMobi SDK and creates the InMobi ad objects for banner, interstitial, app-open and
 * rewarded slots. initSdk builds a consent JSON from the age policy flags and starts the SDK with
 * the account id. The init listener only logs the outcome.
 */
package com.facebook.internal

import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import org.json.JSONObject

class InMobiAdapter : BaseAdapter() {
    companion object {
        /**
         * Passes AdConfig2.customData to InMobi as a unified id under the key uidapi.com; any
         * failure is swallowed.
         */
        fun setUnifiedId() {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("uidapi.com", AdConfig2.customData)
                InMobiSdk.setPublisherProvidedUnifiedId(jsonObject)
            } catch (ignored: Throwable) {
            }
        }
    }

    override val adNetwork: AdNetwork = AdNetwork.InMobi

    override fun initSdk(adInfo: AdInfoData) {
        // The account id is the first segment (index 0) of the ad id.
        val accountId = UiUtils.splitPart(adInfo.adId, 0)
        val consentObject = JSONObject()
        try {
            // With the age flag enabled, only partner consent availability is sent, taken from
            // AgePolicyHelper.isSupported; otherwise consent is marked available and gdpr is set
            // to 0.
            if (AgePolicyHelper.isAgeFlagEnabled) {
                consentObject.put("partner_gdpr_consent_available", AgePolicyHelper.isSupported)
            } else {
                consentObject.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, true)
                consentObject.put("gdpr", "0")
                consentObject.put(InMobiSdk.IM_GDPR_CONSENT_IAB, "<< consent in IAB format >>")
            }
        } catch (ignored: Throwable) {
        }

        InMobiSdk.init(context, accountId, consentObject, object : SdkInitializationListener {
            override fun onInitializationComplete(error: Error?) {
                logMessage("onInitializationComplete:error=$error")
            }
        })
    }

    override fun createBannerAd(adInfo: AdInfoData): BannerAdapter3 {
        return BannerAdapter3(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): InMobiInterstitialAdapter {
        return InMobiInterstitialAdapter(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): OpenAdController {
        return OpenAdController(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): InMobiRewardedAdapter {
        return InMobiRewardedAdapter(adInfo)
    }
}
