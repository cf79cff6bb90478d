package com.facebook.internal

import com.vungle.ads.AdConfig
import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError

/**
 * RewardedAdAdapter loads and shows a RewardedAd, keeping one instance in rewardedAd and routing the
 * SDK callbacks to its own methods.
 */
class RewardedAdAdapter(data: AdInfoData) : RewardVideoAdBase(data) {
    private val listener = object : RewardedAdListener {
        override fun onAdLoaded(baseAd: BaseAd) {
            logMessage("onAdLoaded:")
            setCreativeId(baseAd.creativeId)
            onLoadSuccess2()
        }

        override fun onAdStart(baseAd: BaseAd) {
            // no-op
        }

        override fun onAdImpression(baseAd: BaseAd) {
            reportShown()
        }

        override fun onAdEnd(baseAd: BaseAd) {
            markNotReady()
        }

        override fun onAdClicked(baseAd: BaseAd) {
            reportClickOnce()
        }

        override fun onAdRewarded(baseAd: BaseAd) {
            onRewardSuccess()
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
            // no-op
        }

        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            logMessage("onAdFailedToLoad:" + adError)
            onLoadFailed2()
        }

        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            // A play failure ends in onLoadFailed2(), the same call a load failure makes, but
            // without the "onAdFailedToLoad:" message.
            onLoadFailed2()
        }
    }
    private var rewardedAd: RewardedAd? = null

    val adUnitId: String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun performLoad() {
        super.performLoad()
        // Cleared before the new ad is built, so isReady() reports false during the reload and
        // stays false if construction throws.
        rewardedAd = null
        val ad = RewardedAd(context, adUnitId, AdConfig())
        // The listener is attached before load() so no load callback can be missed.
        ad.adListener = listener
        rewardedAd = ad
        ad.load(null)
    }

    override fun isReady(): Boolean {
        // Both the base check and the SDK's canPlayAd() must pass; a null ad counts as not ready.
        return super.isReady() && rewardedAd?.canPlayAd() == true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        UiUtils.checkAndShow(
            rewardedAd,
            { it.canPlayAd() },
            { it.play() },
            {
                onRewardFailed()
                onLoadFailed2()
            },
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedAd = null
    }
}
