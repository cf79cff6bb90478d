package networks.facebook

import android.os.Looper
import com.facebook.internal.AdManager
import com.facebook.internal.AdType
import com.google.analytics.AnalyticsStore
import com.plugin.sdk.AdController
import example.GameActivity
import example.GameServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * The game on an ad config of [entries] (type to config entries, see [entry]): the config is both
 * stored (it gives the Open ads at start) and served. Checks read what the stand-ins logged.
 */
class NetworkRun(entries: Map<AdType, List<String>>) {
    private val config = """{"ConfigConstant": {"bannerTimeCD": 3}, "AdControl": {""" +
        entries.entries.joinToString { (type, list) -> "\"${type.jsonKey}\": [${list.joinToString()}]" } + "}}"
    private val server = GameServer.start(config)
    private val before = GameServer.firstBanner()
    val game = run {
        resetAds()
        AnalyticsStore.saveAdData(config)
        Robolectric.buildActivity(GameActivity::class.java).setup()
    }

    init {
        await("config applied") { GameServer.firstBanner().let { it != null && it != before } }
    }

    /** What the stand-ins logged, with the reports the ad side handed to the analytics ("ThinkData") and the loads it started. */
    fun log(): List<String> = ShadowLog.getLogs().filter { it.tag in setOf("Stub", "ThinkData", "AdManager") }.map { it.msg }

    fun await(what: String, condition: () -> Boolean) {
        val ok = GameServer.await { condition() }
        println("$what: $ok")
        if (!ok) log().forEach { println("  stand-in: $it") }
        assertTrue(what, ok)
    }

    fun awaitReady(vararg types: AdType) = await("ready ${types.toList()}") { types.all { AdManager.adCache.hasReadyAd(it) } }

    /** Waits until [count] controllers of [type] (one per channel) hold a loaded ad. */
    fun awaitReady(type: AdType, count: Int) = await("$count ready $type") { AdManager.adCache.listAds(type).count { it.hasUsableAd() } == count }

    /** Waits until the log has, after line [from], a line for each of [lines] in this order (one that holds all its parts). */
    fun awaitLogged(from: Int, vararg lines: List<String>) = await("logged ${lines.toList()}") {
        var at = from
        val log = log()
        lines.all { parts -> (at until log.size).firstOrNull { i -> parts.all { it in log[i] } }?.also { at = it + 1 } != null }
    }

    /** The analytics report [event] (tf_showAd, impression_ad, click_ad) of an ad of [type] from [channel]. */
    fun report(event: String, type: AdType, channel: String) =
        listOf("name=$event,", "\"type\":\"${type.reportName}\"", "\"channel\":\"$channel\"")

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    fun stop() {
        AdController.hideBanner()
        game.pause().stop().destroy()
        server.stop()
        resetAds()
    }

    /**
     * The plug-in keeps its ads, adapters and loaders in process-wide objects, and only its first
     * config gives the Open ads: they and the stored config are dropped so that each test starts as
     * a new process would.
     */
    private fun resetAds() {
        AnalyticsStore.saveAdData("")
        fun clear(owner: Any, field: String) =
            (owner.javaClass.getDeclaredField(field).also { it.isAccessible = true }.get(owner) as MutableMap<*, *>).clear()
        AdManager.adRepository.loaded = false
        AdManager.adRepository.adsByType.clear()
        clear(AdManager.adCache, "factories")
        clear(AdManager.adCache, "adsByType")
        clear(AdManager.javaClass.getDeclaredField("adLoader").also { it.isAccessible = true }.get(AdManager), "loaders")
    }

    companion object {
        fun entry(channel: String, id: String, ecpm: Double, loader: String = "main") =
            """{"channel": "$channel", "adID": "$id", "ecpm": $ecpm, "loader": "$loader"}"""
    }
}
