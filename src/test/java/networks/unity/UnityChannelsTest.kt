package networks.unity

import com.facebook.internal.AdType
import com.plugin.sdk.AdController
import com.unity3d.ads.UnityAds
import example.GameServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * One test per channel, each in its own sandbox (a config of its own), so no channel sees the
 * plug-in state another left. Each channel's ids are "app;unit" (Chartboost "app;signature;location"); the stand-ins fail a unit that contains "nofill". */
@RunWith(RobolectricTestRunner::class)
class UnityChannelsTest {
    private fun ids(prefix: String, vararg types: AdType) =
        types.associateWith { "$prefix;nofill_$it" to "$prefix;unit_$it" }

    private val all = arrayOf(AdType.Banner, AdType.Interstitial, AdType.RewardVideo, AdType.Open)

    /** Then a rewarded show the SDK fails (the stand-in holds no loaded ad) tells the game rewardVideoFailed. */
    @Test @Config(instrumentedPackages = ["networks.unity.unity"])
    fun unity() = Channel.play("Unity", ids("game", *all)) { game ->
        assertTrue(GameServer.await { AdController.isAdReady(AdType.RewardVideo.value) })
        (UnityAds::class.java.getDeclaredField("loaded").apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        val heard = game.rewardEvents.size
        assertTrue(AdController.showRewardVideo("extra_life"))
        assertTrue(GameServer.await { "rewardVideoFailed" in game.rewardEvents.drop(heard) })
    }

    @Test @Config(instrumentedPackages = ["networks.unity.ironsource"])
    fun ironSource() = Channel.play("IronSource", ids("key", AdType.Interstitial, AdType.RewardVideo))

    @Test @Config(instrumentedPackages = ["networks.unity.vungle"])
    fun vungle() = Channel.play("Vungle", ids("app", *all))

    @Test @Config(instrumentedPackages = ["networks.unity.chartboost"])
    fun chartboost() = Channel.play("ChartBoost", ids("app;signature", *all))

    @Test @Config(instrumentedPackages = ["networks.unity.fyber"])
    fun fyber() = Channel.play("Fyber", ids("app", *all))
}
