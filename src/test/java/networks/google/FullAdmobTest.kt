/*
 * Checks that a FullAdmob banner config whose first entry gets no fill still ends with a native
 * banner ready, shown and clicked.
 */
package networks.google

import com.facebook.internal.AdType
import networks.google.GoogleRun.Companion.entry
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(instrumentedPackages = ["networks.google.fulladmob"])
@RunWith(RobolectricTestRunner::class)
class FullAdmobTest {
    @Test
    fun nativeBannerLoadsAndShows() {
        val run = GoogleRun(mapOf(
            AdType.Banner to listOf(entry("FullAdmob", "banner_nofill", 3.0), entry("FullAdmob", "native_banner", 1.0)),
        ))
        assertTrue(run.awaitReady(AdType.Banner))
        // log() also clears the captured log, so the later showAll log holds only lines from the
        // show.
        val loads = run.log()
        // The nofill entry's failure must come before the native banner's load.
        assertTrue(loads.indexOf("gms-ads native onAdFailedToLoad banner_nofill") < loads.indexOf("gms-ads native onNativeAdLoaded native_banner"))

        val shows = run.showAll(AdType.Banner)
        run.assertReported(shows, AdType.Banner)
        assertTrue(shows.contains("gms-ads native onAdClicked native_banner"))
        run.stop()
    }
}
