package networks.facebook

import com.facebook.internal.AdManager
import com.facebook.internal.AdType
import com.facebook.internal.AdType.Banner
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
class PangleMintegralChannelsTest {
    /**
     * Runs [channel] with ad ids `prefix + unit`: its interstitial loader tries a nofill entry first
     * and [rival] bids in a second loader. Every type loads, then shows with its reports (shown,
     * impression, click) and a reload once closed; [interPrice] is the interstitial's price after load.
     */
    private fun showsEachType(channel: String, prefix: String, unit: (String) -> String, rival: String, interPrice: Double): NetworkRun {
        val run = NetworkRun(mapOf(
            Banner to listOf(entry(channel, prefix + unit("banner"), 1.0)),
            Interstitial to listOf(entry(channel, prefix + "inter_nofill", 9.0), entry(channel, prefix + unit("inter"), 5.0), rival),
            RewardVideo to listOf(entry(channel, prefix + unit("reward"), 8.0)),
            Open to listOf(entry(channel, prefix + unit("open"), 3.0, "open"))))
        run.awaitReady(Banner, RewardVideo, Open)
        run.awaitReady(Interstitial, 2)
        val inters = AdManager.adRepository.getAds(Interstitial)
        println("interstitial entries: ${inters.map { "${it.adId} noFill=${it.isNoFill} price=${it.cachePrice}" }}")
        assertTrue(inters[0].isNoFill)
        assertEquals(interPrice, inters[1].bestPrice, 0.0)

        val name = channel.lowercase()
        var from = run.log().size
        AdController.showBanner(AdController.ADPOS_BOTTOM)
        run.awaitLogged(from, run.report("impression_ad", Banner, name), run.report("click_ad", Banner, name))
        val shows = listOf<Pair<AdType, () -> Boolean>>(Interstitial to { AdController.showInterstitial("level_end") },
            RewardVideo to { AdController.showRewardVideo("extra_life") }, Open to { AdController.showOpenAd("launch") })
        for ((type, show) in shows) {
            from = run.log().size
            assertTrue(show())
            run.awaitLogged(from, run.report("tf_showAd", type, name), run.report("impression_ad", type, name),
                run.report("click_ad", type, name), listOf("startLoadAd:$type"))
        }
        run.await("rewardVideoCompleted") { "rewardVideoCompleted" in run.game.get().rewardEvents }
        return run
    }

    @Test
    fun tiktokLoadsAndShowsEachType() {
        val run = showsEachType("TikTok", "pa;", { it }, entry("TikTokBid", "pb;rival@1.5", 1.0, "second"), 5.0)
        run.awaitLogged(0, listOf("PAGInterstitialAd.loadAd inter_nofill"), listOf("callback onError"), listOf("PAGInterstitialAd.loadAd inter"))
        // The TikTokBid rival bid 1.5 against 5.0 and is told it lost.
        run.awaitLogged(0, listOf("Pangle loss rival@1.5 price=5.0 reason=102"))
        run.stop()
    }

    @Test
    fun tiktokBidBidsLoadsAndShowsEachType() {
        val run = showsEachType("TikTokBid", "pb;", { "$it@2.5" }, entry("TikTok", "pa;rival", 1.0, "second"), 2.5)
        run.awaitLogged(0, listOf("PAGInterstitialAd.loadAd inter_nofill"), listOf("callback onError"), listOf("PAGInterstitialAd.loadAd inter@2.5"))
        // The price comes with the bid response, before the load step finishes; the shown ads are told they won.
        run.awaitLogged(0, listOf("Pangle win inter@2.5 price=2.5"))
        run.awaitLogged(0, listOf("Pangle win reward@2.5"))
        run.stop()
    }

    @Test
    fun mintegralLoadsAndShowsEachType() {
        val run = showsEachType("Mintegral", "ma;mk;", { it }, entry("MintegralBid", "ma;mk;rival@1.5", 1.0, "second"), 5.0)
        run.awaitLogged(0, listOf("MBNewInterstitialHandler.load inter_nofill"), listOf("callback onResourceLoadFail"),
            listOf("MBNewInterstitialHandler.load inter"))
        // The MintegralBid rival bid 1.5 against 5.0 and is told it lost.
        run.awaitLogged(0, listOf("Mintegral sendLossNotice token-rival@1.5"))
        run.stop()
    }

    @Test
    fun mintegralBidBidsLoadsAndShowsEachType() {
        val run = showsEachType("MintegralBid", "ma;mk;", { "$it@2.5" }, entry("Mintegral", "ma;mk;rival", 1.0, "second"), 2.5)
        // The nofill entry gets no bid and passes the load on; the next one gets its price, then loads from the bid.
        run.awaitLogged(0, listOf("BidManager.bid inter_nofill"), listOf("bid onFailed"), listOf("BidManager.bid inter@2.5"),
            listOf("bid onSuccessed price=2.5"), listOf("MBBidNewInterstitialHandler.loadFromBid token-inter@2.5"))
        run.awaitLogged(0, listOf("Mintegral sendWinNotice token-inter@2.5"))
        run.awaitLogged(0, listOf("Mintegral sendWinNotice token-reward@2.5"))
        run.stop()
    }
}
