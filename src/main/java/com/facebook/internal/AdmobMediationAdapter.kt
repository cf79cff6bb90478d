/*
 * Sets each partner network's privacy and consent flags, then starts Google Mobile Ads and hands
 * each ad type to its own controller class. A single value drives every flag:
 * AgePolicyHelper.isSupported gives the consenting setting on AppLovin, Chartboost, Fyber,
 * IronSource, Vungle, Mintegral, Unity and BidMachine, and otherwise the non-consenting one. The
 * flags are all set before MobileAds.initialize runs.
 */
package com.facebook.internal

import com.applovin.sdk.AppLovinPrivacySettings
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.privacy.model.CCPA
import com.chartboost.sdk.privacy.model.GDPR
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.google.android.gms.ads.MobileAds
import com.ironsource.mediationsdk.IronSource
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.models.POBApplicationInfo
import com.unity3d.ads.metadata.MetaData
import com.vungle.ads.VunglePrivacySettings
import io.bidmachine.BidMachine
import java.net.URL

class AdmobMediationAdapter : BaseAdapter() {

    override val adNetwork = AdNetwork.AdmobMediation

    override fun initSdk(adInfo: AdInfoData) {
        // Kept as 1 or 0 because Mintegral's setConsentStatus takes the int; every other call
        // compares it with 0. For example, isSupported true gives 1, which leads to BEHAVIORAL,
        // OPT_IN_SALE and Unity privacy.mode "none".
        val userConsent = if (AgePolicyHelper.isSupported) 1 else 0
        // The store URL is passed to OpenWrap only when shopUrl is set; with an empty shopUrl, no
        // application info is set at all.
        if (AdConfig2.shopUrl.isNotEmpty()) {
            val appInfo = POBApplicationInfo()
            // A malformed shopUrl makes URL throw. The throw is swallowed here, so the application
            // info is still set below, just without a store URL.
            kotlin.runCatching {
                appInfo.setStoreURL(URL(AdConfig2.shopUrl))
            }
            OpenWrapSDK.setApplicationInfo(appInfo)
        }
        AppLovinPrivacySettings.setHasUserConsent(userConsent != 0, context)
        AppLovinPrivacySettings.setDoNotSell(false, context)
        val gdprConsent = if (userConsent != 0) GDPR.GDPR_CONSENT.BEHAVIORAL else GDPR.GDPR_CONSENT.NON_BEHAVIORAL
        Chartboost.addDataUseConsent(context, GDPR(gdprConsent))
        val ccpaConsent = if (userConsent != 0) CCPA.CCPA_CONSENT.OPT_IN_SALE else CCPA.CCPA_CONSENT.OPT_OUT_SALE
        Chartboost.addDataUseConsent(context, CCPA(ccpaConsent))
        InneractiveAdManager.setGdprConsent(userConsent != 0)
        InneractiveAdManager.setUSPrivacyString("1YNN")
        IronSource.setConsent(userConsent != 0)
        IronSource.setMetaData("do_not_sell", "false")
        VunglePrivacySettings.setGDPRStatus(userConsent != 0, null)
        VunglePrivacySettings.setCCPAStatus(true)
        val bridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
        bridgeSDK.setConsentStatus(context, userConsent)
        bridgeSDK.setDoNotTrackStatus(context, false)
        val metaData = MetaData(context)
        metaData["privacy.consent"] = userConsent != 0
        metaData["gdpr.consent"] = userConsent != 0
        metaData["pipl.consent"] = userConsent != 0
        // Without consent, Unity gets "mixed" plus user.nonbehavioral true. With consent, it gets
        // "none" and no nonbehavioral key.
        if (userConsent != 0) metaData["privacy.mode"] = "none" else {
            metaData["privacy.mode"] = "mixed"
            metaData["user.nonbehavioral"] = true
        }
        // Unity MetaData entries take effect only once commit is called.
        metaData.commit()
        BidMachine.setConsentConfig(userConsent != 0, null)
        BidMachine.setSubjectToGDPR(userConsent != 0)
        BidMachine.setCoppa(userConsent != 0)
        // Runs after every partner flag above has been set.
        MobileAds.initialize(context)
    }

    /**
     * Each creator returns a new controller built from the given adInfo; nothing is cached here.
     */
    override fun createBannerAd(adInfo: AdInfoData): AdMobBannerAdapter2 {
        return AdMobBannerAdapter2(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): InterstitialAdPresenter {
        return InterstitialAdPresenter(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): AppOpenAdHandler {
        return AppOpenAdHandler(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): AdMobRewardedAd {
        return AdMobRewardedAd(adInfo)
    }
}
