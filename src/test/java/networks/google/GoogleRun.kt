package networks.google

import android.os.Looper
import com.facebook.internal.AdManager
import com.facebook.internal.AdType
import com.google.analytics.AnalyticsStore
import com.plugin.sdk.AdController
import example.GameActivity
import example.GameServer
import localserver.LocalServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Starts the game on an ad config that names the Google channels, and reads what the stand-ins logged. */
class GoogleRun(config: Map<AdType, List<String>>) {
    val server: LocalServer
    val game: ActivityController<GameActivity>

    init {
        val adControl = config.entries.joinToString { (type, entries) -> "\"${type.jsonKey}\": [${entries.joinToString()}]" }
        val json = "{\"ConfigConstant\": {\"_inEU_\": \"1\"}, \"AdControl\": {$adControl}}"
        server = GameServer.start(json)
        // The stored config of an earlier run gives the Open ads at start.
        AnalyticsStore.saveAdData(json)
        val before = GameServer.firstBanner()
        game = Robolectric.buildActivity(GameActivity::class.java).setup()
        GameServer.awaitConfig(before)
    }

    /** Runs the main looper until every given type has an ad ready. */
    fun awaitReady(vararg types: AdType) =
        GameServer.await { types.all { AdController.isAdReady(it.value) } }.also { println("ready: ${types.toList()} $it") }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The stand-ins' log lines (tag "Stub") since the last call. */
    fun log(): List<String> = ShadowLog.getLogsForTag("Stub").map { it.msg }.also {
        ShadowLog.clear()
        it.forEach { line -> println("  $line") }
    }

    fun controllers(type: AdType) = AdManager.adCache.listAds(type)

    /** Shows each given type through AdController and returns what the stand-ins logged. */
    fun showAll(vararg types: AdType): List<String> {
        for (type in types) {
            val shown = when (type) {
                AdType.Banner -> AdController.showBanner(AdController.ADPOS_BOTTOM).let { true }
                AdType.Interstitial -> AdController.showInterstitial("level_end")
                AdType.RewardVideo -> AdController.showRewardVideo("extra_life")
                AdType.Open -> AdController.showOpenAd("launch")
                AdType.InGame -> AdController.showInGameAd("menu", "{\"view\": {\"w\": 600, \"h\": 300, \"bottom\": 0}}").let { true }
            }
            assertTrue(type.name, shown)
            idle()
        }
        return log()
    }

    /** The shown (impression) and click reports of each type went out. */
    fun assertReported(log: List<String>, vararg types: AdType) {
        for (type in types) {
            assertTrue(type.name, log.any { it.startsWith("AppEventsLogger logEvent AdImpression Bundle[{ad_type=${type.shortName}}]") })
            assertTrue(type.name, log.any { it.startsWith("AppEventsLogger logEvent AdClick Bundle[{ad_type=${type.shortName}}]") })
        }
    }

    fun stop() {
        game.pause().stop().destroy()
        server.stop()
    }

    companion object {
        fun entry(channel: String, id: String, ecpm: Double, loader: String = "main") =
            "{\"channel\": \"$channel\", \"adID\": \"$id\", \"ecpm\": $ecpm, \"loader\": \"$loader\"}"
    }
}
