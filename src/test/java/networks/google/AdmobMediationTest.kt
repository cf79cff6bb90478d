package networks.google

import com.facebook.internal.AdType
import com.facebook.internal.InterstitialAdPresenter
import com.plugin.sdk.AdController
import networks.google.GoogleRun.Companion.entry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(instrumentedPackages = ["networks.google.mediation"])
@RunWith(RobolectricTestRunner::class)
class AdmobMediationTest {
    @Test
    fun biddingTypesLoadAndShow() {
        val bidTypes = arrayOf(AdType.Banner, AdType.Interstitial, AdType.RewardVideo, AdType.Open)
        val run = GoogleRun(mapOf(
            AdType.Banner to listOf(entry("AdmobMediation", "banner_bid@1.5", 1.0)),
            AdType.Interstitial to listOf(entry("AdmobMediation", "inter_bid@2.5", 2.0, "bid"), entry("Admob", "inter_unit", 5.0)),
            AdType.RewardVideo to listOf(entry("AdmobMediation", "reward_nofill", 9.0), entry("AdmobMediation", "reward_bid@4", 3.0)),
            AdType.Open to listOf(entry("AdmobMediation", "open_bid@3", 3.0, "open")),
        ))
        assertTrue(run.awaitReady(*bidTypes))
        val loads = run.log()
        // Consent went to the other networks' SDKs at init.
        assertTrue(loads.contains("AppLovin setHasUserConsent true") && loads.contains("IronSource.setConsent true"))
        assertTrue(loads.indexOf("gms-ads RewardedAd onAdFailedToLoad reward_nofill") < loads.indexOf("gms-ads RewardedAd onAdLoaded reward_bid@4"))
        // Each bidding controller got its price (bid) before its load finished.
        val bidders = bidTypes.flatMap { run.controllers(it) }.filter { it.supportsBidding() }
        println("bidders: $bidders")
        assertEquals(4, bidders.size)
        assertTrue(bidders.all { it.hasBidPrice && it.isReady() })

        // The Admob interstitial (5.0) wins; the AdmobMediation bid (2.0) is told it lost and stops being ready.
        val loser = run.controllers(AdType.Interstitial).single { it is InterstitialAdPresenter }
        assertTrue(AdController.showInterstitial("level_end"))
        println("losing bid: $loser ready=${loser.isReady()}")
        assertFalse(loser.isReady())
        run.idle()
        assertTrue(run.log().contains("gms-ads InterstitialAd.show inter_unit"))
        val shows = run.showAll(AdType.Banner, AdType.RewardVideo, AdType.Open)
        run.assertReported(shows, AdType.Banner, AdType.RewardVideo, AdType.Open)
        // The banner's shown report is its paid event, at its unit's 1.5, not the config's 1.0.
        assertTrue(shows.contains("FirebaseAnalytics logEvent ad_impression Bundle[{value=0.0015, currency=USD}]"))
        // The paid event priced the shown rewarded ad from its unit (4.0) before the click report.
        assertTrue(shows.any { it.contains("tf_adId=reward_bid@4, p=4.0") })
        val events = run.game.get().rewardEvents
        assertEquals("rewardVideoReady", events.last())
        assertTrue(events.contains("rewardVideoCompleted"))
        run.stop()
    }
}
