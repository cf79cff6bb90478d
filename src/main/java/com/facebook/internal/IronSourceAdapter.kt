/*
 * Starts the ironSource SDK with the app key from the ad config and creates the interstitial and
 * rewarded adapters for this network. Init runs asynchronously; IronSourceInitCallback sets the
 * shared initialized flag that other code reads through isInitialized.
 */
package com.facebook.internal

import com.ironsource.mediationsdk.IronSource
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.ironsourceads.IronSourceAds

class IronSourceAdapter : BaseAdapter() {
    override val adNetwork = AdNetwork.IronSource

    override fun initSdk(adInfo: AdInfoData) {
        // The app key is the part at index 0 of adId.
        val appKey = UiUtils.splitPart(adInfo.adId, 0)
        // Consent is set before init, and only when the age flag is enabled.
        AgePolicyHelper.takeIf { it.isAgeFlagEnabled }?.apply {
            IronSource.setConsent(isSupported)
        }
        val formats = listOf(
            IronSourceAds.AdFormat.INTERSTITIAL,
            IronSourceAds.AdFormat.REWARDED,
            IronSourceAds.AdFormat.BANNER
        )
        val initRequest =
            InitRequest.Builder(appKey).withLegacyAdFormats(formats).build()
        IronSourceAds.init(
            context,
            initRequest,
            IronSourceInitCallback()
        )
    }

    override fun createInterstitialAd(adInfo: AdInfoData): IronSourceInterstitialAd {
        return IronSourceInterstitialAd(adInfo)
    }

    override fun createRewardedAd(adInfo: AdInfoData): RewardedDemandOnlyAd {
        return RewardedDemandOnlyAd(adInfo)
    }

    companion object {
        /**
         * This flag becomes true only through IronSourceInitCallback.onInitSuccess.
         */
        private var initialized = false

        fun isInitialized(): Boolean {
            return initialized
        }

        fun setInitialized(value: Boolean) {
            initialized = value
        }
    }
}
