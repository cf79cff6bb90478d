/*
 * Plugs Google Mobile Ads into the shared adapter base: it names its network, builds native
 * adapters for banners and initialises the SDK.
 */
package com.facebook.internal

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

class AdmobSdkAdapter : BaseAdapter() {
    override fun createBannerAd(adInfo: AdInfoData): AdmobNativeAdapter {
        return AdmobNativeAdapter(adInfo)
    }

    override val adNetwork: AdNetwork
        get() = AdNetwork.FullAdmob

    override fun initSdk(adInfo: AdInfoData) {
        val requestConfigurationBuilder = RequestConfiguration.Builder()
        // Test device ids are set before initialize so test mode applies from the SDK's first
        // request.
        if (AdManager2.isTestMode()) {
            requestConfigurationBuilder.setTestDeviceIds(listOf(AdManager2.testDeviceId()))
        }
        MobileAds.setRequestConfiguration(requestConfigurationBuilder.build())
        MobileAds.initialize(context)
    }

}
