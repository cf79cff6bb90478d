package networks.inmobi

import com.facebook.internal.AdManager
import com.facebook.internal.AdType
import com.facebook.internal.BannerAd2
import com.google.analytics.AnalyticsStore
import com.plugin.sdk.AdController
import example.GameActivity
import example.GameServer
import localserver.ConfigRoutes
import localserver.LocalServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

/** One config entry; the entries of one type and loader are tried best eCPM first. */
data class Entry(val channel: String, val adId: String, val ecpm: Double, val loader: String = "main")

/**
 * Plays a config that names a channel through AdController: waits until each type has loaded,
 * shows it and checks that the shown, impression, click and close reports go out (a rewarded show
 * also tells the game rewardVideoCompleted). With [rival], an interstitial of another channel
 * priced above the channel's bid is added afterwards: it wins the next show and the channel's bid
 * is told it lost.
 */
object Channels {
    fun config(ads: Map<AdType, List<Entry>>): String {
        val control = ads.entries.joinToString(",") { (type, list) ->
            "\"${type.jsonKey}\": [" + list.joinToString(",") {
                "{\"channel\": \"${it.channel}\", \"adID\": \"${it.adId}\", \"ecpm\": ${it.ecpm}, \"loader\": \"${it.loader}\"}"
            } + "]"
        }
        return "{\"ConfigConstant\": {\"bannerTimeCD\": 3}, \"AdControl\": {$control}, \"nativeAdTemplate\": \"[]\"}"
    }

    private val stub = mutableListOf<String>()

    /** The log since the last call (kept for the stand-in's lines). */
    private fun logs() = ShadowLog.getLogs().map { "${it.tag} ${it.msg}" }.also { ShadowLog.clear(); stub += it.filter { l -> l.startsWith("Stub") || l.startsWith("ThinkData") } }

    private fun await(vararg wanted: String): List<String> {
        val seen = mutableListOf<String>()
        GameServer.await { seen += logs(); wanted.all { w -> seen.any { it.contains(w) } } }
        return seen
    }

    /** Returns the stand-in's log lines of the run, with the analytics events (ThinkData). */
    fun play(channel: String, ads: Map<AdType, List<Entry>>, bidPrice: Double? = null, rival: Entry? = null): List<String> {
        val config = config(ads)
        stub.clear()
        val server: LocalServer = GameServer.start(config)
        AnalyticsStore.saveAdData(config) // the stored config brings the Open entries
        val game = Robolectric.buildActivity(GameActivity::class.java).setup()
        val ch = channel.lowercase()
        val types = ads.keys
        assertTrue("loaded", GameServer.await { types.all { AdController.isAdReady(it.value) } })
        for (type in types) {
            val repo = AdManager.adRepository.getAds(type)
            println("$type loaded: ${repo.map { "${it.adId} noFill=${it.isNoFill} price=${it.cachePrice}" }}")
            // A failed entry passed the load on to the next.
            if (repo.size > 1) assertTrue(repo.first().isNoFill && !repo.last().isNoFill)
            // A bidding entry got its price from the stand-in before it loaded.
            if (bidPrice != null) assertEquals(bidPrice, repo.last().cachePrice, 0.0)
        }
        for (type in types) {
            val shown = "AdImpression Bundle[{ad_type=${type.shortName}}]"
            assertFalse("$type reported shown before its show", logs().any { it.contains(shown) })
            val click = "type=${type.reportName}, channel=$ch"
            val seen = mutableListOf<String>()
            when (type) {
                AdType.Banner -> {
                    AdController.showBanner(AdController.ADPOS_BOTTOM)
                    seen += await(shown)
                    val banner = AdManager.adCache.listAds(type).single() as BannerAd2
                    banner.container.getChildAt(0).performClick()
                }
                AdType.Interstitial -> assertTrue(AdController.showInterstitial("level_end"))
                AdType.RewardVideo -> assertTrue(AdController.showRewardVideo("extra_life"))
                AdType.Open -> assertTrue(AdController.showOpenAd("launch"))
                else -> Unit
            }
            val wanted = listOf(shown, click, if (type == AdType.Banner) click else "startLoadAd:$type")
            seen += await(*wanted.filter { w -> seen.none { it.contains(w) } }.toTypedArray())
            seen.filter { it.startsWith("Stub") && !it.contains("ThinkingData") }.forEach { println("  $type: $it") }
            assertTrue("$type shown, clicked, closed", wanted.all { w -> seen.any { it.contains(w) } })
        }
        if (AdType.RewardVideo in types) assertTrue(game.get().rewardEvents.contains("rewardVideoCompleted"))
        println("game heard: ${game.get().rewardEvents}")
        if (rival != null) {
            val mine = AdManager.adCache.listAds(AdType.Interstitial).single()
            assertTrue(GameServer.await { mine.isReady() })
            val price = mine.getPrice2()
            ConfigRoutes.install(server, config(ads + (AdType.Interstitial to ads.getValue(AdType.Interstitial) + rival)), JSONObject())
            // Asked again until the new config is in (a request already under way is not repeated).
            assertTrue(GameServer.await {
                AdManager.requestAdConfig()
                AdManager.adCache.listAds(AdType.Interstitial).let { ads -> ads.size == 2 && ads.all { it.isReady() } }
            })
            logs()
            assertTrue(AdController.showInterstitial("rival"))
            assertFalse("the lost bid is dropped", mine.isReady())
            await("startLoadAd:Interstitial").filter { it.startsWith("Stub") }.forEach { println("  rival won over $price: $it") }
            assertEquals(rival.ecpm, AdManager.adCache.listAds(AdType.Interstitial).first { it != mine }.getPrice2(), 0.0)
        }
        logs()
        game.pause().stop().destroy()
        server.stop()
        return stub.toList()
    }
}
