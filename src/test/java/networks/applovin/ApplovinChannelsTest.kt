/*
 * Runs the game under Robolectric once per ad channel, each time on its own ad config of typed
 * entries, and checks through ChannelRun's log that every ad type loads, is shown, is tapped and
 * is reported to analytics. Each test builds a ChannelRun and waits until the listed types have
 * ready ads. It then checks ordered log lines: bids and failed units first, then for each show the
 * tf_showAd, impression_ad and click_ad reports, usually followed by the reload. Shows go through
 * AdController, rewarded runs wait for the game to record rewardVideoCompleted, and every test
 * ends with run.stop.
 */
package networks.applovin

import com.amazon.device.ads.DTBAdView
import com.applovin.adview.AppLovinAdView
import com.applovin.mediation.ads.MaxAdView
import com.facebook.internal.AdManager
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
import io.bidmachine.banner.BannerView

@RunWith(RobolectricTestRunner::class)
class ApplovinChannelsTest {
    /**
     * MAX on its own, with the APS and BidMachine keys passed as extra config constants; each
     * run's loader names carry the prefix max.
     */
    @Test
    fun maxBidsLoadsAndShowsEachTypeWithApsAndBidMachine() {
        val run = ChannelRun("max", mapOf(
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

        // Each step records the log size first, so its awaitLogged only matches lines written
        // after that step began.
        var from = run.log().size
        run.showAndTapBanner(MaxAdView::class.java)
        // report gives the parts one analytics line must hold; between the impression and click
        // reports, the tapped MaxAdView must log its click.
        run.awaitLogged(from, run.report("impression_ad", Banner, "applovin"), listOf("MaxAdView onAdClicked"), run.report("click_ad", Banner, "applovin"))

        from = run.log().size
        // showInterstitial must return true; its log must hold one line with the display, click
        // and hide of inter_3 and, after the reports, a new loadAd of inter_3.
        assertTrue(AdController.showInterstitial("level_end"))
        run.awaitLogged(from, run.report("tf_showAd", Interstitial, "applovin"), listOf("onAdDisplayed, onAdClicked, onAdHidden inter_3"),
            run.report("impression_ad", Interstitial, "applovin"), run.report("click_ad", Interstitial, "applovin"), listOf("loadAd inter_3"))

        from = run.log().size
        assertTrue(AdController.showOpenAd("launch"))
        run.awaitLogged(from, run.report("tf_showAd", Open, "applovin"), run.report("impression_ad", Open, "applovin"),
            run.report("click_ad", Open, "applovin"), listOf("loadAd open_2.5"))

        // A ready BidMachine ad is shown in place of the MAX one at its price, and its reward completes the video.
        from = run.log().size
        assertTrue(AdController.showRewardVideo("extra_life"))
        // Adding "p":4.01 to the report parts makes the one tf_showAd line also carry the
        // BidMachine price.
        run.awaitLogged(from, run.report("tf_showAd", RewardVideo, "bidmachine") + "\"p\":4.01", run.report("impression_ad", RewardVideo, "bidmachine"),
            run.report("click_ad", RewardVideo, "bidmachine"))
        run.await("rewardVideoCompleted") { "rewardVideoCompleted" in run.game.get().rewardEvents }
        run.stop()
    }

    @Test
    fun zonesLoadAndShowEachType() {
        // The same four types through the zone-based AppLovin channel, with its own nofill zone
        // tried before zone_inter.
        val run = ChannelRun("zone", mapOf(
            Banner to listOf(entry("ApplovinZone", "key;zone_banner", 1.0)),
            Interstitial to listOf(entry("ApplovinZone", "key;zone_nofill", 9.0), entry("ApplovinZone", "key;zone_inter", 5.0)),
            RewardVideo to listOf(entry("ApplovinZone", "key;zone_reward", 8.0)),
            Open to listOf(entry("ApplovinZone", "key;zone_open", 3.0, "open"))))
        run.awaitReady(Banner, Interstitial, RewardVideo, Open)
        // The zone path logs failedToReceiveAd and adReceived where MAX logs onAdLoadFailed and
        // onAdLoaded.
        run.awaitLogged(0, listOf("failedToReceiveAd zone_nofill"), listOf("adReceived zone_inter"))

        var from = run.log().size
        run.showAndTapBanner(AppLovinAdView::class.java)
        run.awaitLogged(from, run.report("impression_ad", Banner, "applovinzone"), listOf("banner clicked zone_banner"),
            run.report("click_ad", Banner, "applovinzone"))

        // Interstitial and Open both go through the zone interstitial, which logs showAndRender
        // and then loads the next ad for the same zone.
        for ((type, unit) in listOf(Interstitial to "zone_inter", Open to "zone_open")) {
            from = run.log().size
            assertTrue(if (type == Open) AdController.showOpenAd("launch") else AdController.showInterstitial("level_end"))
            run.awaitLogged(from, run.report("tf_showAd", type, "applovinzone"), listOf("interstitial showAndRender $unit"),
                run.report("impression_ad", type, "applovinzone"), run.report("click_ad", type, "applovinzone"), listOf("loadNextAdForZoneId $unit"))
        }

        from = run.log().size
        assertTrue(AdController.showRewardVideo("extra_life"))
        run.awaitLogged(from, run.report("tf_showAd", RewardVideo, "applovinzone"), run.report("impression_ad", RewardVideo, "applovinzone"),
            run.report("click_ad", RewardVideo, "applovinzone"), listOf("loadNextAdForZoneId zone_reward"))
        run.await("rewardVideoCompleted") { "rewardVideoCompleted" in run.game.get().rewardEvents }
        run.stop()
    }

    @Test
    fun apsBidsLoadsAndShowsEachTypeAndABidMachineBidLoses() {
        // APS alone for Banner and Interstitial, and APS against BidMachine for Open in the
        // loaders open and open2; there is no RewardVideo entry, so awaitReady leaves it out.
        val run = ChannelRun("aps", mapOf(
            Banner to listOf(entry("AmazonAps", "aps;banner_nofill", 9.0), entry("AmazonAps", "aps;banner_t1", 1.0)),
            Interstitial to listOf(entry("AmazonAps", "aps;inter_t3", 5.0)),
            // APS (price point t3, 2.0) and BidMachine (1.5) bid for Open in two loaders; the cheaper one loses.
            Open to listOf(entry("AmazonAps", "aps;open_t3", 3.0, "open"), entry("BidMachineBid", "bm;open_1.5", 1.0, "open2"))))
        run.awaitReady(Banner, Interstitial, Open)
        // Both Open loaders must hold a usable ad before the shows, or there is no second bid to
        // lose.
        run.await("two open ads ready") { AdManager.adCache.listAds(Open).count { it.hasUsableAd() } == 2 }
        // Each bids before it loads; a failed bid passes the load on to the next entry.
        run.awaitLogged(0, listOf("APS onFailure banner_nofill"), listOf("APS onSuccess banner_t1 pricePoint=t1"), listOf("APS banner fetchAd bid:banner_t1"))

        var from = run.log().size
        // The APS banner is a DTBAdView; the fetchAd line checked above shows it was fetched with
        // the banner_t1 bid.
        run.showAndTapBanner(DTBAdView::class.java)
        run.awaitLogged(from, run.report("impression_ad", Banner, "amazonaps"), listOf("APS banner onAdClicked"), run.report("click_ad", Banner, "amazonaps"))

        for ((type, slot) in listOf(Interstitial to "inter_t3", Open to "open_t3")) {
            from = run.log().size
            assertTrue(if (type == Open) AdController.showOpenAd("launch") else AdController.showInterstitial("level_end"))
            run.awaitLogged(from, run.report("tf_showAd", type, "amazonaps"), listOf("APS interstitial onAdOpen"),
                run.report("impression_ad", type, "amazonaps"), run.report("click_ad", type, "amazonaps"), listOf("APS loadAd $slot"))
        }
        // from still holds the log size taken before the Open show in the last loop pass, so the
        // loss notice must follow that show and name amazonaps as winner at 2.0.
        run.awaitLogged(from, listOf("notifyMediationLoss open_1.5 winner=amazonaps price=2.0"))
        run.stop()
    }

    @Test
    fun bidMachineBidBidsLoadsAndShowsEachType() {
        // BidMachine in its bidding form for all four types; the eCPM order puts inter_nofill
        // first.
        val run = ChannelRun("bmbid", mapOf(
            Banner to listOf(entry("BidMachineBid", "bm;banner_1.35", 1.0)),
            Interstitial to listOf(entry("BidMachineBid", "bm;inter_nofill", 9.0), entry("BidMachineBid", "bm;inter_2.5", 5.0)),
            RewardVideo to listOf(entry("BidMachineBid", "bm;reward_3", 8.0)),
            Open to listOf(entry("BidMachineBid", "bm;open_2", 3.0, "open"))))
        run.awaitReady(Banner, Interstitial, RewardVideo, Open)
        // The auction price is the bid; the nofill placement passes the load on.
        run.awaitLogged(0, listOf("InterstitialAd onAdLoadFailed"), listOf("InterstitialAd onAdLoaded price=2.5"))

        var from = run.log().size
        run.showAndTapBanner(BannerView::class.java)
        run.awaitLogged(from, run.report("impression_ad", Banner, "bidmachinebid"), listOf("banner onAdClicked"), run.report("click_ad", Banner, "bidmachinebid"))
        // Checked from the same from as the reports but in a separate wait, so the win notice may
        // come before or after them.
        run.awaitLogged(from, listOf("notifyMediationWin banner_1.35"))

        // Pairs each type with the AdController call that shows it, so one loop body checks all
        // three.
        for ((type, show) in listOf(Interstitial to { AdController.showInterstitial("level_end") }, Open to { AdController.showOpenAd("launch") },
                RewardVideo to { AdController.showRewardVideo("extra_life") })) {
            from = run.log().size
            assertTrue(show())
            run.awaitLogged(from, run.report("tf_showAd", type, "bidmachinebid"), run.report("impression_ad", type, "bidmachinebid"),
                run.report("click_ad", type, "bidmachinebid"))
            // Only a win notice after this show's start is required, with no placement named.
            run.awaitLogged(from, listOf("notifyMediationWin"))
        }
        run.await("rewardVideoCompleted") { "rewardVideoCompleted" in run.game.get().rewardEvents }
        run.stop()
    }

    @Test
    fun bidMachineLoadsAndShowsEachType() {
        // The non-bidding BidMachine channel, with no Open entry.
        val run = ChannelRun("bm", mapOf(
            Banner to listOf(entry("BidMachine", "bm;banner", 1.0)),
            Interstitial to listOf(entry("BidMachine", "bm;inter_nofill", 9.0), entry("BidMachine", "bm;inter", 5.0)),
            RewardVideo to listOf(entry("BidMachine", "bm;reward", 8.0))))
        run.awaitReady(Banner, Interstitial, RewardVideo)
        run.awaitLogged(0, listOf("InterstitialAd onAdLoadFailed"), listOf("InterstitialAd onAdLoaded"))

        var from = run.log().size
        run.showAndTapBanner(BannerView::class.java)
        run.awaitLogged(from, run.report("impression_ad", Banner, "bidmachine"), listOf("banner onAdClicked"), run.report("click_ad", Banner, "bidmachine"))

        from = run.log().size
        assertTrue(AdController.showInterstitial("level_end"))
        // After the reports the interstitial is loaded again, seen as the InterstitialAd load
        // line.
        run.awaitLogged(from, run.report("tf_showAd", Interstitial, "bidmachine"), run.report("impression_ad", Interstitial, "bidmachine"),
            run.report("click_ad", Interstitial, "bidmachine"), listOf("InterstitialAd load"))

        // The reward reaches the game as a completed video.
        from = run.log().size
        assertTrue(AdController.showRewardVideo("extra_life"))
        run.awaitLogged(from, run.report("tf_showAd", RewardVideo, "bidmachine"), run.report("impression_ad", RewardVideo, "bidmachine"),
            run.report("click_ad", RewardVideo, "bidmachine"), listOf("RewardedAd load"))
        run.await("rewardVideoCompleted") { "rewardVideoCompleted" in run.game.get().rewardEvents }
        run.stop()
    }
}
