/*
 * Connects the Google ad network to the shared adapter layer. Each create method wraps the given
 * AdInfoData in the matching ad controller. initSdk configures and starts the Mobile Ads SDK, and
 * buildRequest builds the request those controllers can load with. When debugging, the configured
 * test device is registered before initialization.
 */
package com.facebook.internal

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdRequest

class AdMobProvider : BaseAdapter() {
    override fun createBannerAd(adInfo: AdInfoData): AdManagerBannerAd {
        return AdManagerBannerAd(adInfo)
    }

    override val adNetwork: AdNetwork
        get() = AdNetwork.GoogleAd

    override fun initSdk(adInfo: AdInfoData) {
        val requestConfiguration = RequestConfiguration.Builder()
        // This runs before initialize, so the debug test device is already in place when the SDK
        // starts.
        if (AdManager2.isDebug()) requestConfiguration.setTestDeviceIds(arrayListOf(AdManager2.testDeviceId()))
        MobileAds.setRequestConfiguration(requestConfiguration.build())
        MobileAds.initialize(context)
    }

    override fun createInGameAd(adInfo: AdInfoData) = AdMobInGameAd(adInfo)

    override fun createInterstitialAd(adInfo: AdInfoData) = InterstitialAdapter(adInfo)

    override fun createAppOpenAd(adInfo: AdInfoData) = AppOpenAdAdapter(adInfo)


    override fun createRewardedAd(adInfo: AdInfoData) = GoogleRewardedAdProvider(adInfo)

    companion object {
        fun buildRequest(): AdManagerAdRequest {
            val builder = AdManagerAdRequest.Builder()
            val extras = Bundle()
            // When AgePolicyHelper.isSupported is false, both extras are set to "1". Otherwise the
            // bundle stays empty but is still attached to the request.
            if (!AgePolicyHelper.isSupported) {
                extras.putString("npa", "1")
                extras.putString("rdp", "1")
            }
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            return builder.build()
        }
    }
}
