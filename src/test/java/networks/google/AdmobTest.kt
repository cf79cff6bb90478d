/*
 * Runs the Admob channel end to end under Robolectric: GoogleRun serves a config with Admob
 * entries for every ad type, starts the game and waits until each type is ready. The load-phase
 * log shows that a no-fill entry handed its load on. Each type is then shown, and the show-phase
 * log proves impression and click reports, a reload after every full-screen close, and the reward
 * events the game heard.
 */
package networks.google

import com.facebook.internal.AdType
import networks.google.GoogleRun.Companion.entry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(instrumentedPackages = ["networks.google.admob"])
@RunWith(RobolectricTestRunner::class)
class AdmobTest {
    @Test
    fun everyTypeLoadsAndShowsOnAdmob() {
        // Entries default to loader "main" and only the Open entry uses "open". For interstitials,
        // inter_nofill at 9.0 outranks inter_unit at 5.0, so it is tried first.
        val run = GoogleRun(mapOf(
            AdType.Banner to listOf(entry("Admob", "banner_unit", 1.0)),
            AdType.Interstitial to listOf(entry("Admob", "inter_nofill", 9.0), entry("Admob", "inter_unit", 5.0)),
            AdType.RewardVideo to listOf(entry("Admob", "reward_unit", 8.0)),
            AdType.InGame to listOf(entry("Admob", "native_unit", 2.0)),
            AdType.Open to listOf(entry("Admob", "open_unit", 3.0, "open")),
        ))
        assertTrue(run.awaitReady(*AdType.values()))
        // log() clears ShadowLog, so loads holds only load-phase lines and the later showAll
        // result holds only show-phase lines.
        val loads = run.log()
        // The no-fill entry came first (higher price) and passed the load on to the next one.
        assertTrue(loads.indexOf("gms-ads InterstitialAd onAdFailedToLoad inter_nofill") < loads.indexOf("gms-ads InterstitialAd onAdLoaded inter_unit"))

        val shows = run.showAll(*AdType.values())
        run.assertReported(shows, *AdType.values())
        // Each full-screen close reached its controller, which loaded the next ad.
        for (load in listOf("InterstitialAd.load inter_unit", "RewardedAd.load reward_unit", "AppOpenAd.load open_unit")) {
            assertTrue(load, shows.contains("gms-ads $load request"))
        }
        // The exact order matters: a second rewardVideoReady after rewardVideoCompleted matches
        // the reward_unit reload checked above.
        assertEquals(listOf("rewardVideoReady", "rewardVideoCompleted", "rewardVideoReady"), run.game.get().rewardEvents)
        run.stop()
    }
}
