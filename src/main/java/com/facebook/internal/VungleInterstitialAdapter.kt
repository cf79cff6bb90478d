/*
 * Loads and plays a Vungle interstitial for the unit id in the second ";" part of the ad id.
 * performLoad builds a fresh InterstitialAd with the shared listener and loads it. onStart plays
 * it only when canPlayAd is true, and otherwise reports a load failure. A load success records the
 * creative id, an impression reports the show, the end marks the ad not ready, and a load or play
 * failure reports a load failure.
 */
package com.facebook.internal

import com.vungle.ads.AdConfig
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError

/**
 * The Vungle interstitial: the rewarded flow of RewardedAdAdapter without the reward. Open, so
 * AppOpenAdImpl reuses it with another ad type.
 */
open class VungleInterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {
    private val listener = object : InterstitialAdListener {
        override fun onAdLoaded(baseAd: BaseAd) {
            logMessage("onAdLoaded:")
            setCreativeId(baseAd.creativeId)
            onLoadSuccess2()
        }

        override fun onAdStart(baseAd: BaseAd) {}

        override fun onAdImpression(baseAd: BaseAd) {
            reportShown()
        }

        override fun onAdEnd(baseAd: BaseAd) {
            markNotReady()
        }

        override fun onAdClicked(baseAd: BaseAd) {
            reportClickOnce()
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {}

        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            logMessage("onAdFailedToLoad:" + adError)
            onLoadFailed2()
        }

        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            onLoadFailed2()
        }
    }
    /**
     * Holds the ad from performLoad until the next load or onDestroy.
     */
    private var interstitialAd: InterstitialAd? = null

    val adUnitId: String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun performLoad() {
        // Cleared before the new ad is built, so a throwing constructor leaves no stale ad behind.
        interstitialAd = null
        val ad = InterstitialAd(context, adUnitId, AdConfig())
        ad.adListener = listener
        interstitialAd = ad
        ad.load(null)
    }

    override fun isReady(): Boolean {
        // A null ad gives false.
        return super.isReady() && interstitialAd?.canPlayAd() == true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        UiUtils.checkAndShow(interstitialAd, { it.canPlayAd() }, { it.play() }, { onLoadFailed2() })
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd = null
    }
}
