package core

import com.facebook.internal.AdManager
import com.facebook.internal.AdType
import com.plugin.sdk.AdController
import example.GameActivity
import example.GameServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Its own sandbox (fresh objects), so the types chosen before init are the first choice of the process.
@Config(instrumentedPackages = ["core.ready"])
@RunWith(RobolectricTestRunner::class)
class ReadyTest {
    @Test
    fun readyQueryAndChosenTypesLoad() {
        val server = GameServer.start(GameServer.adConfig("offline"))
        // Chosen before init: only interstitials (and Open ads) load.
        AdController.setLoadAdTypes("[${AdType.Interstitial.value}]")
        val game = Robolectric.buildActivity(GameActivity::class.java).setup()
        val repo = AdManager.adRepository
        assertTrue(GameServer.awaitConfig(null))
        println("after init: ${repo.getAllAds().map { "${it.adType} tried=${it.isNoFill}" }}")
        assertTrue(repo.getAds(AdType.Interstitial).single().isNoFill)
        assertFalse(repo.getAds(AdType.Banner).single().isNoFill)

        // Not ready: false, and a load starts for a chosen type only.
        repo.getAllAds().forEach { it.isNoFill = false }
        assertFalse(AdController.isAdReady(AdType.Interstitial.value))
        assertFalse(AdController.isAdReady(AdType.Banner.value))
        assertFalse(AdController.isAdReady(-1))
        assertTrue(repo.getAds(AdType.Interstitial).single().isNoFill)
        assertFalse(repo.getAds(AdType.Banner).single().isNoFill)

        // Choosing a type later adds it and loads it.
        AdController.setLoadAdTypes("[${AdType.Banner.value}]")
        assertTrue(repo.getAds(AdType.Banner).single().isNoFill)
        assertFalse(AdController.isAdReady(AdType.Banner.value))
        println("after choosing Banner: ${repo.getAllAds().map { "${it.adType} tried=${it.isNoFill}" }}")
        game.destroy()
        server.stop()
    }
}
