package core

import com.facebook.internal.AdManager
import com.facebook.internal.AdType
import example.GameActivity
import example.GameServer
import localserver.ConfigRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitTest {
    @Test
    fun initLoadsLocalOpenAdsThenRemoteConfig() {
        val server = GameServer.start(GameServer.adConfig("offline"))
        val before = GameServer.firstBanner()
        val game = Robolectric.buildActivity(GameActivity::class.java).setup()
        val repo = AdManager.adRepository
        println("Open ads from local_config.json: ${repo.getAds(AdType.Open)}")
        assertEquals("open_unit", repo.getAds(AdType.Open).single().adId)
        assertTrue(GameServer.awaitConfig(before))
        val configRequests = server.requests.filter { it.path == ConfigRoutes.CONFIG }.map { org.json.JSONObject(it.body).get("tags") }
        println("requests: ${server.requests.map { it.path }}; config request tags: $configRequests")
        assertTrue(configRequests.any { it.toString() == """["example-game","googleplay"]""" })
        // Every remote ad was tried; its channel has no network in the build, so each found no adapter.
        val ads = repo.getAllAds().filter { it.adType != AdType.Open }
        println("configured: $ads")
        assertEquals(4, ads.size)
        assertTrue(ads.all { it.isNoFill })
        assertEquals(null, AdManager.adCache.getFactory(ads.first()))
        game.destroy()
        server.stop()
    }
}
