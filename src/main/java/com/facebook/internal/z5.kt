package com.facebook.internal

import com.vungle.ads.AdConfig
import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError

/**
 * z5 loads and shows a RewardedAd, keeping one instance in x and routing the SDK callbacks to its
 * own methods.
 */
class z5(data: d) : v4(data) {
    private val y = object : RewardedAdListener {
        override fun onAdLoaded(baseAd: BaseAd) {
            this@z5.a("onAdLoaded:")
            this@z5.c(baseAd.creativeId)
            this@z5.k()
        }

        override fun onAdStart(baseAd: BaseAd) {
            // no-op
        }

        override fun onAdImpression(baseAd: BaseAd) {
            this@z5.n()
        }

        override fun onAdEnd(baseAd: BaseAd) {
            this@z5.i()
        }

        override fun onAdClicked(baseAd: BaseAd) {
            this@z5.h()
        }

        override fun onAdRewarded(baseAd: BaseAd) {
            this@z5.m()
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
            // no-op
        }

        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            this@z5.a("onAdFailedToLoad:" + adError)
            this@z5.j()
        }

        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            // A play failure ends in j(), the same call a load failure makes, but without the
            // "onAdFailedToLoad:" message.
            this@z5.j()
        }
    }
    private var x: RewardedAd? = null

    fun N(): String = q().a().a(1)

    override fun G() {
        super.G()
        // Cleared before the new ad is built, so B() reports false during the reload and stays
        // false if construction throws.
        x = null
        val ad = RewardedAd(g(), N(), AdConfig())
        // The listener is attached before load() so no load callback can be missed.
        ad.adListener = y
        x = ad
        ad.load(null)
    }

    override fun B(): Boolean {
        // Both the base check and the SDK's canPlayAd() must pass; a null ad counts as not ready.
        return super.B() && x?.canPlayAd() == true
    }

    override fun a(args: Array<Any?>) {
        super.a(args)
        a(
            x,
            { it.canPlayAd() },
            { it.play() },
            {
                l()
                j()
            },
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        x = null
    }
}
