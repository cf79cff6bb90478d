package networks.applovin

import android.view.View
import android.view.ViewGroup
import com.facebook.internal.AdManager
import com.facebook.internal.AdType
import com.google.analytics.AnalyticsStore
import com.plugin.sdk.AdController
import example.GameActivity
import example.GameServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

/**
 * The game on an ad config of [entries] (type to config entries) and the config constants
 * [constants]: the config is both stored (it gives the Open ads at start) and served. Checks read
 * what the stand-ins and the analytics stand-in logged.
 */
class ChannelRun(entries: Map<AdType, List<String>>, constants: String = "") {
    private val config = """{"ConfigConstant": {"bannerTimeCD": 3$constants}, "AdControl": {""" +
        entries.entries.joinToString { (type, list) -> "\"${type.jsonKey}\": [${list.joinToString()}]" } + "}}"
    private val server = GameServer.start(config)
    private val before = GameServer.firstBanner()
    val game = run {
        clearAds()
        AnalyticsStore.saveAdData(config)
        Robolectric.buildActivity(GameActivity::class.java).setup()
    }

    init {
        assertTrue(GameServer.awaitConfig(before))
    }

    /** What the stand-ins and the analytics event logger logged, in order. */
    fun log(): List<String> = ShadowLog.getLogs().filter { it.tag == "Stub" || it.tag == "ThinkData" }.map { it.msg }

    fun await(what: String, condition: () -> Boolean) {
        val ok = GameServer.await { condition() }
        println("$what: $ok")
        if (!ok) log().forEach { println("  stand-in: $it") }
        assertTrue(what, ok)
    }

    fun awaitReady(vararg types: AdType) = await("ready ${types.toList()}") { types.all { AdManager.adCache.hasReadyAd(it) } }

    /** Waits until the log has, after line [from], a line holding all parts of each of [lines], in this order. */
    fun awaitLogged(from: Int, vararg lines: List<String>) = await("logged ${lines.toList()}") {
        var at = from
        val log = log()
        lines.all { parts -> (at until log.size).firstOrNull { i -> parts.all { it in log[i] } }?.also { at = it + 1 } != null }
    }

    /** The analytics report [event] (tf_showAd, impression_ad, click_ad) of an ad of [type] from [channel]. */
    fun report(event: String, type: AdType, channel: String) =
        listOf("name=$event,", "\"type\":\"${type.reportName}\"", "\"channel\":\"$channel\"")

    /** Shows the banner and taps the ad view of class [view] in it. */
    fun showAndTapBanner(view: Class<out View>) {
        AdController.showBanner(AdController.ADPOS_BOTTOM)
        await("banner shown") { find(game.get().window.decorView, view)?.isShown == true }
        find(game.get().window.decorView, view)!!.performClick()
    }

    private fun find(v: View, type: Class<out View>): View? = if (type.isInstance(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    fun stop() {
        AdController.hideBanner()
        game.pause().stop().destroy()
        server.stop()
        // The next app starts on the bundled config again.
        AnalyticsStore.saveAdData("")
        clearAds()
    }

    /** AdManager keeps its ads across runs in one process: each run starts and ends without them. */
    private fun clearAds() = AdManager.adRepository.run {
        adsByType.clear()
        loaded = false
    }

    companion object {
        fun entry(channel: String, id: String, ecpm: Double, loader: String = "main") =
            """{"channel": "$channel", "adID": "$id", "ecpm": $ecpm, "loader": "$loader"}"""
    }
}
