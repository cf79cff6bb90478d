package core

import com.facebook.internal.AdManager
import com.facebook.internal.AdType
import example.GameActivity
import example.GameServer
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
        val adRequest = server.requests.first { it.path == "/ad" }
        println("requests: ${server.requests.map { it.path }}; ad request tags: ${org.json.JSONObject(adRequest.body).get("tags")}")
        assertTrue(adRequest.body.contains("example-game"))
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
