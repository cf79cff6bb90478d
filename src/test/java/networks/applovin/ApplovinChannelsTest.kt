package networks.applovin

import com.applovin.mediation.ads.MaxAdView
import com.facebook.internal.AdType.Banner
import com.facebook.internal.AdType.Interstitial
import com.facebook.internal.AdType.Open
import com.facebook.internal.AdType.RewardVideo
import com.plugin.sdk.AdController
import networks.applovin.ChannelRun.Companion.entry
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplovinChannelsTest {
    @Test
    fun maxBidsLoadsAndShowsEachTypeWithApsAndBidMachine() {
        val run = ChannelRun(mapOf(
            Banner to listOf(entry("Applovin", "key;banner_2", 1.0)),
            // The nofill unit is tried first (higher eCPM) and passes the load on.
            Interstitial to listOf(entry("Applovin", "key;inter_nofill", 9.0), entry("Applovin", "key;inter_3", 5.0)),
            RewardVideo to listOf(entry("Applovin", "key;reward_4", 8.0)),
            Open to listOf(entry("Applovin", "key;open_2.5", 3.0, "open"))),
            """, "applovin_APS_key": "aps", "applovin_APS_inter": "aps_inter_t2", "applovin_BM_sourceId": "bm", "applovin_BM_rewarded": "bm_reward"""")
        run.awaitReady(Banner, Interstitial, RewardVideo, Open)
        // APS bids before the first MAX load; the nofill unit fails and the next unit gets its price.
        run.awaitLogged(0, listOf("APS loadAd aps_inter_t2"), listOf("local extra amazon_ad_response"), listOf("onAdLoadFailed inter_nofill"),
            listOf("onAdLoaded inter_3 revenue=0.003"))
        // The rewarded MAX price is BidMachine's floor, and BidMachine loads beside it.
        run.awaitLogged(0, listOf("onAdLoaded reward_4"), listOf("RewardedAd onAdLoaded price=4.01"))

        var from = run.log().size
        run.showAndTapBanner(MaxAdView::class.java)
        run.awaitLogged(from, run.report("impression_ad", Banner, "applovin"), listOf("MaxAdView onAdClicked"), run.report("click_ad", Banner, "applovin"))

        from = run.log().size
        assertTrue(AdController.showInterstitial("level_end"))
        run.awaitLogged(from, run.report("tf_showAd", Interstitial, "applovin"), listOf("onAdDisplayed, onAdClicked, onAdHidden inter_3"),
            run.report("impression_ad", Interstitial, "applovin"), run.report("click_ad", Interstitial, "applovin"), listOf("loadAd inter_3"))

        from = run.log().size
        assertTrue(AdController.showOpenAd("launch"))
        run.awaitLogged(from, run.report("tf_showAd", Open, "applovin"), run.report("impression_ad", Open, "applovin"),
            run.report("click_ad", Open, "applovin"), listOf("loadAd open_2.5"))

        // A ready BidMachine ad is shown in place of the MAX one, and its reward completes the video.
        from = run.log().size
        assertTrue(AdController.showRewardVideo("extra_life"))
        run.awaitLogged(from, run.report("tf_showAd", RewardVideo, "bidmachine"), run.report("impression_ad", RewardVideo, "bidmachine"),
            run.report("click_ad", RewardVideo, "bidmachine"))
        run.await("rewardVideoCompleted") { "rewardVideoCompleted" in run.game.get().rewardEvents }
        run.stop()
    }
}
