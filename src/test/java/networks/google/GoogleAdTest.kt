/*
 * Runs the same load-then-show flow as the Admob test on Ad Manager unit paths for every ad type.
 * Here the rewarded slot holds the no-fill entry (9.0 ahead of 8.0), and each load is checked by
 * its own log line. After the shows, the test checks the reports, the interstitial reload and the
 * reward events.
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

@Config(instrumentedPackages = ["networks.google.googlead"])
@RunWith(RobolectricTestRunner::class)
class GoogleAdTest {
    @Test
    fun everyTypeLoadsAndShowsOnAdManager() {
        val run = GoogleRun(mapOf(
            AdType.Banner to listOf(entry("GoogleAd", "/6499/banner", 1.0)),
            AdType.Interstitial to listOf(entry("GoogleAd", "/6499/inter", 5.0)),
            AdType.RewardVideo to listOf(entry("GoogleAd", "/6499/reward_nofill", 9.0), entry("GoogleAd", "/6499/reward", 8.0)),
            AdType.InGame to listOf(entry("GoogleAd", "/6499/native", 2.0)),
            AdType.Open to listOf(entry("GoogleAd", "/6499/open", 3.0, "open")),
        ))
        assertTrue(run.awaitReady(*AdType.values()))
        val loads = run.log()
        // The banner load is matched by its request line, while the interstitial and rewarded
        // loads are matched by their callbacks.
        assertTrue(loads.contains("gms-ads AdManagerAdView.loadAd /6499/banner request"))
        assertTrue(loads.contains("gms-ads AdManagerInterstitialAd onAdLoaded /6499/inter"))
        assertTrue(loads.indexOf("gms-ads RewardedAd onAdFailedToLoad /6499/reward_nofill") < loads.indexOf("gms-ads RewardedAd onAdLoaded /6499/reward"))

        val shows = run.showAll(*AdType.values())
        run.assertReported(shows, *AdType.values())
        // This load request sits in the show-phase log, which starts empty after log() cleared it,
        // so it can only be the reload that follows the shown interstitial.
        assertTrue(shows.contains("gms-ads AdManagerInterstitialAd.load /6499/inter request"))
        // Same sequence as with Admob: ready, completed on the show, then ready again after the
        // reload.
        assertEquals(listOf("rewardVideoReady", "rewardVideoCompleted", "rewardVideoReady"), run.game.get().rewardEvents)
        run.stop()
    }
}
