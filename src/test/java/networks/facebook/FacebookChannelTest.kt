package networks.facebook

import com.facebook.internal.AdManager
import com.facebook.internal.AdType.Banner
import com.facebook.internal.AdType.InGame
import com.facebook.internal.AdType.Interstitial
import com.facebook.internal.AdType.Open
import com.facebook.internal.AdType.RewardVideo
import com.plugin.sdk.AdController
import networks.facebook.NetworkRun.Companion.entry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FacebookChannelTest {
    @Test
    fun facebookBidsLoadsAndShowsEachType() {
        val run = NetworkRun(mapOf(
            Banner to listOf(entry("Facebook", "11_banner@150", 1.0)),
            // The nofill entry is tried first (higher eCPM); a FullFacebook entry bids in a second loader.
            Interstitial to listOf(entry("Facebook", "11_inter_nofill", 9.0), entry("Facebook", "11_inter@500", 5.0),
                entry("FullFacebook", "22_full@100", 1.0, "second")),
            RewardVideo to listOf(entry("Facebook", "11_reward@800", 8.0)),
            InGame to listOf(entry("Facebook", "11_native@200", 2.0)),
            Open to listOf(entry("Facebook", "11_open@300", 3.0, "open"))))
        run.awaitReady(Banner, RewardVideo, InGame, Open)
        // Two controllers must hold an ad for this type: the main loader's Facebook one and the
        // second loader's FullFacebook one.
        run.awaitReady(Interstitial, 2)
        // The nofill entry got no bid and passed the load on; the next one got its price, then loaded with the bid.
        run.awaitLogged(0, listOf("handleBidResponseFailure 11_inter_nofill"), listOf("handleBidResponse 11_inter@500 price=500"),
            listOf("InterstitialAd.loadAd 11_inter@500 bid=payload:11_inter@500"), listOf("callback onAdLoaded"))
        val inters = AdManager.adRepository.getAds(Interstitial)
        println("interstitial entries: ${inters.map { "${it.adId} noFill=${it.isNoFill} price=${it.cachePrice}" }}")
        assertTrue(inters[0].isNoFill)
        // Worked number: the entry logged with price=500 is expected to keep a cache price of 5.0.
        assertEquals(5.0, inters[1].cachePrice, 0.0)

        var from = run.log().size
        AdController.showBanner(AdController.ADPOS_BOTTOM)
        run.awaitLogged(from, run.report("impression_ad", Banner, "facebook"), listOf("FAN callback onAdClicked"), run.report("click_ad", Banner, "facebook"))
        // The win notice is waited for separately, from the same start, so it may appear anywhere
        // after the show and not only after the click.
        run.awaitLogged(from, listOf("BiddingKit notifyWin payload:11_banner@150"))

        from = run.log().size
        assertTrue(AdController.showInterstitial("level_end"))
        // The cheaper FullFacebook bid is told it lost; the Facebook one shows and is told it won.
        run.awaitLogged(from, listOf("BiddingKit notifyLoss payload:22_full@100"))
        // The loss notice is checked on its own because its position relative to the show report
        // is not fixed.
        run.awaitLogged(from, run.report("tf_showAd", Interstitial, "facebook"), listOf("BiddingKit notifyWin payload:11_inter@500"))
        // After dismissal the same ad id loads again, so the type is refilled for the next show.
        run.awaitLogged(from, listOf("callback onInterstitialDisplayed"), run.report("impression_ad", Interstitial, "facebook"),
            run.report("click_ad", Interstitial, "facebook"), listOf("callback onInterstitialDismissed"), listOf("InterstitialAd.loadAd 11_inter@500"))

        from = run.log().size
        assertTrue(AdController.showRewardVideo("extra_life"))
        run.awaitLogged(from, run.report("tf_showAd", RewardVideo, "facebook"), run.report("impression_ad", RewardVideo, "facebook"),
            run.report("click_ad", RewardVideo, "facebook"), listOf("callback onRewardedVideoClosed"), listOf("RewardedVideoAd.loadAd"))
        // The completed reward shows up in the game activity's reward events, not in the log.
        run.await("rewardVideoCompleted") { "rewardVideoCompleted" in run.game.get().rewardEvents }

        from = run.log().size
        assertTrue(AdController.showOpenAd("launch"))
        // The open ad is loaded and dismissed as an InterstitialAd, with its own id 11_open@300.
        run.awaitLogged(from, run.report("tf_showAd", Open, "facebook"), run.report("impression_ad", Open, "facebook"),
            run.report("click_ad", Open, "facebook"), listOf("callback onInterstitialDismissed"), listOf("InterstitialAd.loadAd 11_open@300"))

        from = run.log().size
        // The layout JSON asks for a 600 by 300 view at the bottom, with 300 by 200 media and the
        // button at the right.
        AdController.showInGameAd("menu", """{"view": {"w": 600, "h": 300, "bottom": 0}, "media": {"w": 300, "h": 200}, "button": {"right": 0}, "action": {}}""")
        run.awaitLogged(from, run.report("tf_showAd", InGame, "facebook"), run.report("impression_ad", InGame, "facebook"),
            listOf("FAN callback onAdClicked"), run.report("click_ad", InGame, "facebook"))
        from = run.log().size
        AdController.closeInGameAd()
        // Closing the in-game ad should start a new NativeAd load for its id.
        run.awaitLogged(from, listOf("NativeAd.loadAd 11_native@200"))
        run.stop()
    }
}
