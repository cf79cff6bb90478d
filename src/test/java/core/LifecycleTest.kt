/*
 * Checks that banner reloading follows the activity lifecycle and that the ad manager initialises
 * again after a destroy. bannerLoadsOver clears the log, advances the main looper's clock and
 * counts AdManager's banner load starts, so each count covers only its own interval. The test
 * compares three 3-second windows, running, paused and resumed, then destroys the activity and
 * builds a new one.
 */
package core

import android.os.Looper
import com.facebook.internal.AdManager
import com.facebook.internal.AdType
import com.facebook.internal.ListenerDispatcher
import com.plugin.sdk.AdController
import example.GameActivity
import example.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LifecycleTest {
    /** Banner loads that the ticks start over [seconds] (an enabled banner with none ready reloads each tick). */
    private fun bannerLoadsOver(seconds: Long): Int {
        ShadowLog.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        return ShadowLog.getLogsForTag("AdManager").count { it.msg == "startLoadAd:${AdType.Banner}" }
    }

    @Test
    fun pauseResumeDestroyAndInitAgain() {
        val server = GameServer.start(GameServer.adConfig("offline"))
        val before = GameServer.firstBanner()
        val game = Robolectric.buildActivity(GameActivity::class.java).setup()
        assertTrue(GameServer.awaitConfig(before))
        println("Open ads from local_config.json: ${AdManager.adRepository.getAds(AdType.Open)}")
        // No ad data was stored in this test, so the single Open ad is expected to come from
        // local_config.json.
        assertEquals("open_unit", AdManager.adRepository.getAds(AdType.Open).single().adId)
        AdController.showBanner(AdController.ADPOS_TOP)

        val running = bannerLoadsOver(3)
        game.pause()
        // While the game is paused, no tick may start a banner load in the whole 3 s.
        val paused = bannerLoadsOver(3)
        game.resume()
        val resumed = bannerLoadsOver(3)
        println("banner loads in 3 s: running $running, paused $paused (isPaused ${ListenerDispatcher.isPaused}), resumed $resumed")
        // At least two loads in 3 s shows that the ticks repeat while no banner is ready.
        assertTrue(running >= 2)
        assertEquals(0, paused)
        assertTrue(resumed >= 2)

        game.pause().stop().destroy()
        println("after destroy: initialized ${AdManager.initialized}, banner layout ${AdManager.bannerLayout}")
        // Destroy must clear initialized, so that the next activity's setup runs init again.
        assertFalse(AdManager.initialized)
        val again = Robolectric.buildActivity(GameActivity::class.java).setup()
        println("init again: initialized ${AdManager.initialized}, layout in new activity ${AdManager.bannerLayout?.context === again.get()}")
        assertTrue(AdManager.initialized)
        // The banner layout must exist again after the second init.
        assertNotNull(AdManager.bannerLayout)
        again.destroy()
        server.stop()
    }
}
