package core

import com.facebook.internal.AdManager
import com.facebook.internal.AdType
import com.google.analytics.AnalyticsStore
import example.GameActivity
import example.GameServer
import localserver.ConfigRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Its own sandbox (fresh objects), so the Open ads are read at this init.
@Config(instrumentedPackages = ["core.init"])
@RunWith(RobolectricTestRunner::class)
class InitTest {
    @Test
    fun initLoadsStoredOpenAdsThenRemoteConfig() {
        val server = GameServer.start(GameServer.adConfig("offline"))
        // The config answer that an earlier run stored: its Open ads win over local_config.json.
        AnalyticsStore.saveAdData("""{"AdControl": {"Open": [{"channel": "offline", "adID": "stored_open"}]}}""")
        val before = GameServer.firstBanner()
        val game = Robolectric.buildActivity(GameActivity::class.java).setup()
        val repo = AdManager.adRepository
        println("Open ads from the stored config: ${repo.getAds(AdType.Open)}")
        assertEquals("stored_open", repo.getAds(AdType.Open).single().adId)
        assertTrue(GameServer.awaitConfig(before))
        val configRequests = server.requests.filter { it.path == ConfigRoutes.CONFIG }.map { org.json.JSONObject(it.body).get("tags") }
        println("requests: ${server.requests.map { it.path }}; config request tags: $configRequests")
        assertTrue(configRequests.any { it.toString() == """["example-game","googleplay"]""" })
        // Every remote ad was tried (as was the Open ad); its channel has no network in the build, so each found no adapter.
        val ads = repo.getAllAds()
        println("configured: $ads")
        assertEquals(5, ads.size)
        assertTrue(ads.all { it.isNoFill })
        assertEquals(null, AdManager.adCache.getFactory(ads.first()))
        game.destroy()
        server.stop()
    }
}
