/*
 * Initializes the Mintegral SDK from the app key and app id in the first two adId segments and
 * creates this network's banner, interstitial, app-open and rewarded adapters. When the age flag
 * is on, the consent value is 1 if isSupported holds and 0 otherwise. That value is applied to
 * both the private-info setting and the consent status before init.
 */
package com.facebook.internal

import android.app.Application
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener

class MintegralAdapter : BaseAdapter() {
    override val adNetwork = AdNetwork.Mintegral
    override fun initSdk(
        params: AdInfoData
    ) {
        val appKey = UiUtils.splitPart(params.adId, 0)
        val appId = UiUtils.splitPart(params.adId, 1)
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        if (AgePolicyHelper.isAgeFlagEnabled) {
            val privacy = if (AgePolicyHelper.isSupported) {
                1
            } else {
                0
            }
            sdk.setUserPrivateInfoType(
                context, "authority_all_info", privacy
            )
            sdk.setConsentStatus(context,privacy)
        }
        // The map is built from appId and then appKey, the reverse of the order in which they are
        // read from adId.
        val mapOfRequiredParameters = sdk.getMBConfigurationMap(appId, appKey)
        // Init uses the application context, and the listener's callbacks take no action.
        sdk.init(mapOfRequiredParameters,context.applicationContext as Application, object : SDKInitStatusListener {
            override fun onInitSuccess() {

            }

            override fun onInitFail(msg: String?) {

            }

        })

    }

    override fun createBannerAd(params: AdInfoData): BannerAdPresenter {
        return BannerAdPresenter(params)
    }

    override fun createInterstitialAd(
        params: AdInfoData
    ): NewInterstitialAdapter {
        return NewInterstitialAdapter(params)
    }

    override fun createAppOpenAd(params: AdInfoData): OpenAdHandlerSecondary {
        return OpenAdHandlerSecondary(params)
    }


    override fun createRewardedAd(params: AdInfoData): MintegralRewardedAd {
        return MintegralRewardedAd(params)
    }
}
