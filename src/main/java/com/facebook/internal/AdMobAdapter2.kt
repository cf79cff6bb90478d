/*
 * Connects the Google Mobile Ads SDK to the shared adapter framework. initSdk configures and
 * starts the SDK, and each create method hands the same AdInfoData to a wrapper for one ad format.
 * The companion builds an AdRequest and a banner AdSize from global settings, so the privacy flags
 * and the size choice are kept in one place.
 */
package com.facebook.internal

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

class AdMobAdapter2 : BaseAdapter() {

    override val adNetwork = AdNetwork.Admob

    override fun initSdk(adInfo: AdInfoData) {
        val configuration = RequestConfiguration.Builder()
        // Test device ids are registered only in test mode; otherwise the builder is left empty.
        if (AdManager2.isTestMode()) {
            configuration.setTestDeviceIds(listOf(AdManager2.testDeviceId()))
        }
        // The configuration is set before initialize, so the SDK starts with it already applied.
        MobileAds.setRequestConfiguration(configuration.build())
        MobileAds.initialize(context)
    }

    override fun createBannerAd(adInfo: AdInfoData): AdMobBannerAdapter {
        return AdMobBannerAdapter(adInfo)
    }

    override fun createInterstitialAd(adInfo: AdInfoData): AdMobInterstitialAdapter {
        return AdMobInterstitialAdapter(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): AdMobRewardedAd2 {
        return AdMobRewardedAd2(adInfo)
    }

    override fun createInGameAd(adInfo: AdInfoData): AdMobInGameAd {
        return AdMobInGameAd(adInfo)
    }

    override fun createAppOpenAd(adInfo: AdInfoData): AdMobAppOpenAd {
        return AdMobAppOpenAd(adInfo)
    }

    companion object {

        fun createAdRequest(): AdRequest {
            val params = Bundle()
            // When the age policy is not supported, both flags go into the extras; otherwise the
            // bundle stays empty but is still attached to the request.
            if (!AgePolicyHelper.isSupported) {
                // npa (non_personalized_ad)
                params.putString("npa", "1")
                // rdp (restrict ad data processing)
                params.putString("rdp", "1")
            }
            return AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, params).build()
        }

        fun createAdSize(): AdSize {
            val screenWidth: Int = UiUtils.screenWidthDp(AdContextHolder.adContext)
            // Using the smaller screen side makes the fixed-size choice the same in portrait and
            // landscape. For a 411x891 dp phone, width is 411, which gives BANNER. For an 800x1280
            // dp tablet, width is 800, which is above 468 and gives FULL_BANNER.
            val width: Int = minOf(
                screenWidth,
                UiUtils.screenHeightDp(AdContextHolder.adContext)
            )
            return when {
                AdManager2.isAdaptiveBanner() -> {
                    // The adaptive size uses the full width in the current orientation, not the
                    // smaller side.
                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AdContextHolder.adContext, screenWidth)
                }
                width > 468 -> {
                    AdSize.FULL_BANNER
                }
                else -> {
                    AdSize.BANNER // 320*50
                }
            }
        }
    }
}
