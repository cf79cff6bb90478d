package core

import android.os.Looper
import com.facebook.internal.AdType
import com.plugin.sdk.AdController
import example.GameActivity
import example.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** A game that shows the rewarded ad as soon as it hears that one is ready. */
class ShowOnReadyGame : GameActivity() {
    var shown: Boolean? = null

    override fun rewardVideoReady() {
        super.rewardVideoReady()
        if (shown == null) shown = AdController.showRewardVideo("on_ready")
    }
}

// Each class has a sandbox (process) of its own: the plug-in keeps its state in process-wide objects.
@Config(instrumentedPackages = ["core.showonready"])
@RunWith(RobolectricTestRunner::class)
class RewardedFromReadyTest {
    @Test
    fun rewardedShownFromRewardVideoReady() {
        val server = GameServer.start(GameServer.adConfig("Admob"))
        val game = Robolectric.buildActivity(ShowOnReadyGame::class.java).setup()
        assertTrue(GameServer.await { game.get().rewardEvents.size >= 2 })
        println("game heard: ${game.get().rewardEvents}")
        assertEquals(true, game.get().shown)
        assertEquals(listOf("rewardVideoReady", "rewardVideoCompleted"), game.get().rewardEvents.take(2))
        game.destroy()
        server.stop()
    }
}

@Config(instrumentedPackages = ["core.midload"])
@RunWith(RobolectricTestRunner::class)
class DestroyMidLoadTest {
    @Test
    fun initAfterADestroyDuringALoadLoadsAgain() {
        val server = GameServer.start(GameServer.adConfig("Admob"))
        val game = Robolectric.buildActivity(GameActivity::class.java).setup()
        assertTrue(GameServer.await { AdController.isAdReady(AdType.Banner.value) })
        AdController.showBanner(AdController.ADPOS_BOTTOM)
        // Runs until a banner refresh round starts; its stand-in answer is still queued when the game is destroyed.
        ShadowLog.clear()
        var tasks = 0
        while (ShadowLog.getLogsForTag("Stub").none { it.msg.startsWith("gms-ads AdView.loadAd") }) {
            assertTrue(++tasks < 10000)
            shadowOf(Looper.getMainLooper()).runOneTask()
        }
        game.pause().stop().destroy()
        val again = Robolectric.buildActivity(GameActivity::class.java).setup()
        assertTrue("banner loads after init again", GameServer.await { AdController.isAdReady(AdType.Banner.value) })
        again.destroy()
        server.stop()
    }
}
