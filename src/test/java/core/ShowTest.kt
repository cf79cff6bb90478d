/*
 * Checks that with a config whose entries all use the offline channel, showing an interstitial or
 * a rewarded video returns false, and that each show instead starts a load of its own type, which
 * marks its entries as no-fill while the unshown Banner entry stays clear. The server starts
 * before the activity is built because the activity's onCreate initialises the plug-in.
 */
package core

import com.facebook.internal.AdManager
import com.facebook.internal.AdType
import com.plugin.sdk.AdController
import example.GameActivity
import example.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShowTest {
    @Test
    fun showWithNothingReadyReturnsFalseAndLoads() {
        val server = GameServer.start(GameServer.adConfig("offline"))
        val before = GameServer.firstBanner()
        val game = Robolectric.buildActivity(GameActivity::class.java).setup()
        val repo = AdManager.adRepository
        assertTrue(GameServer.awaitConfig(before))
        // Cleared once the remote config has landed, so a true flag below can only come from the
        // loads the two shows started.
        repo.getAllAds().forEach { it.isNoFill = false }

        assertFalse(AdController.showInterstitial("level_end"))
        assertFalse(AdController.showRewardVideo("extra_life"))
        println("after shows: ${repo.getAllAds().map { "${it.adType}=${it.isNoFill}" }}; game heard ${game.get().rewardEvents}")
        // Each show started a load of its type: every entry was tried and found no network.
        assertTrue(listOf(AdType.Interstitial, AdType.RewardVideo).all { t -> repo.getAds(t).all { it.isNoFill } })
        assertFalse(repo.getAds(AdType.Banner).single().isNoFill)
        // Exactly one reward callback, the failure, is expected from the two shows.
        assertEquals(listOf("rewardVideoFailed"), game.get().rewardEvents)
        game.destroy()
        server.stop()
    }
}
