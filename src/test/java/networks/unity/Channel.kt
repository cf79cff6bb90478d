package networks.unity

import android.view.ViewGroup
import com.facebook.internal.AdManager
import com.facebook.internal.AdType
import com.facebook.internal.BannerAd2
import com.google.analytics.AnalyticsStore
import com.plugin.sdk.AdController
import example.GameActivity
import example.GameServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

/**
 * Plays a config that names [channel] through AdController: each type has a first entry the
 * stand-in fails ([failing] id, best eCPM) and a second one that loads; each type then shows and
 * its show, impression, click and close reports go out (a rewarded show tells the game
 * rewardVideoCompleted); [then] runs last, on the game.
 */
object Channel {
    private fun logs(from: Int) = ShadowLog.getLogs().drop(from).map { "${it.tag} ${it.msg}" }

    private fun await(from: Int, vararg wanted: String) =
        GameServer.await { logs(from).let { l -> wanted.all { w -> l.any { it.contains(w) } } } }

    fun play(channel: String, ids: Map<AdType, Pair<String, String>>, then: (GameActivity) -> Unit = {}) {
        val control = ids.entries.joinToString(",") { (type, id) ->
            "\"${type.jsonKey}\": [{\"channel\": \"$channel\", \"adID\": \"${id.first}\", \"ecpm\": 9.0, \"loader\": \"main\"}," +
                "{\"channel\": \"$channel\", \"adID\": \"${id.second}\", \"ecpm\": 1.0, \"loader\": \"main\"}]"
        }
        val config = "{\"ConfigConstant\": {\"bannerTimeCD\": 3}, \"AdControl\": {$control}, \"nativeAdTemplate\": \"[]\"}"
        val server = GameServer.start(config)
        AnalyticsStore.saveAdData(config) // the stored config brings the Open entries
        val game = Robolectric.buildActivity(GameActivity::class.java).setup()
        assertTrue("loaded", GameServer.await { ids.keys.all { AdController.isAdReady(it.value) } })
        for (type in ids.keys) {
            val repo = AdManager.adRepository.getAds(type)
            println("$type loaded: ${repo.map { "${it.adId} noFill=${it.isNoFill}" }}")
            assertTrue("the failed entry passed the load on", repo.first().isNoFill && !repo.last().isNoFill)
            val from = ShadowLog.getLogs().size
            when (type) {
                AdType.Banner -> {
                    AdController.showBanner(AdController.ADPOS_BOTTOM)
                    assertTrue(await(from, "name=impression_ad"))
                    var view = (AdManager.adCache.listAds(type).single() as BannerAd2).container.getChildAt(0)
                    while (view is ViewGroup && view.childCount > 0) view = view.getChildAt(0)
                    view.performClick()
                }
                AdType.Interstitial -> assertTrue(AdController.showInterstitial("level_end"))
                AdType.RewardVideo -> assertTrue(AdController.showRewardVideo("extra_life"))
                else -> assertTrue(AdController.showOpenAd("launch"))
            }
            // A banner's show is its impression; a full-screen ad's close starts the next load.
            val ok = if (type == AdType.Banner) await(from, "name=click_ad")
            else await(from, "name=tf_showAd", "name=impression_ad", "name=click_ad", "startLoadAd:$type")
            logs(from).filter { it.startsWith("Stub") || it.startsWith("ThinkData") }.forEach { println("  $type: ${it.take(120)}") }
            assertTrue("$type shown, clicked, closed", ok)
        }
        println("game heard: ${game.get().rewardEvents}")
        if (AdType.RewardVideo in ids) assertTrue(game.get().rewardEvents.contains("rewardVideoCompleted"))
        then(game.get())
        game.pause().stop().destroy()
        server.stop()
    }
}
