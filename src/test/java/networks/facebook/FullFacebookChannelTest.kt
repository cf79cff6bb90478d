/*
 * Runs the same bidding, loading and showing checks for the FullFacebook channel, whose
 * interstitial and open ads appear as a full-screen native ad in FullFacebookActivity.
 * showFullScreen takes the activity intent that the game activity started, builds and shows that
 * activity, reads its title and closes it. It must run after a show call has started the activity.
 * The expected title is "Headline " plus the ad id, so each check also shows which ad won the
 * show.
 */
package networks.facebook

import android.view.View
import com.facebook.internal.AdType.Banner
import com.facebook.internal.AdType.Interstitial
import com.facebook.internal.AdType.Open
import com.facebook.internal.plugin.R
import com.plugin.sdk.AdController
import com.plugin.sdk.sdk.facebookfull.nativead.FullFacebookActivity
import networks.facebook.NetworkRun.Companion.entry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FullFacebookChannelTest {
    /** Opens the full-screen native ad the plug-in started, reads it, and closes it with its close button. */
    private fun NetworkRun.showFullScreen(): String {
        // This reads the intent the game activity most recently started, so the previous show call
        // must have launched the full-screen ad.
        val intent = shadowOf(game.get()).nextStartedActivity
        assertEquals(FullFacebookActivity::class.java.name, intent.component?.className)
        // The screen is built from the plug-in's own intent, so it receives whatever the plug-in
        // put into it.
        val screen = Robolectric.buildActivity(FullFacebookActivity::class.java, intent).setup()
        // Pending main-looper work is run so the screen's views are filled in before they are
        // read.
        idle()
        val title = screen.get().requireViewById<android.widget.TextView>(R.id.full_title).text.toString()
        screen.get().requireViewById<View>(R.id.full_close).performClick()
        // The close view must finish the activity, or the next show would not start from a closed
        // screen.
        assertTrue(screen.get().isFinishing)
        // The rest of the lifecycle runs so the activity is torn down before the next show.
        screen.pause().stop().destroy()
        println("full-screen ad shown: $title")
        return title
    }

    @Test
    fun fullFacebookBidsLoadsAndShowsEachType() {
        val run = NetworkRun(mapOf(
            Banner to listOf(entry("FullFacebook", "33_nbanner@120", 1.0)),
            // The nofill entry is tried first (higher eCPM); a Facebook entry bids in a second loader.
            Interstitial to listOf(entry("FullFacebook", "33_full_nofill", 9.0), entry("FullFacebook", "33_full@400", 4.0),
                entry("Facebook", "11_inter@100", 1.0, "second")),
            Open to listOf(entry("FullFacebook", "33_open@300", 3.0, "open"))))
        run.awaitReady(Banner, Open)
        // One controller per loader must be ready: the FullFacebook main one and the Facebook
        // rival in "second".
        run.awaitReady(Interstitial, 2)
        // The FullFacebook interstitial loads as a NativeAd, with the bid payload named after its
        // id.
        run.awaitLogged(0, listOf("handleBidResponseFailure 33_full_nofill"), listOf("handleBidResponse 33_full@400 price=400"),
            listOf("NativeAd.loadAd 33_full@400 bid=payload:33_full@400"), listOf("callback onAdLoaded"))

        var from = run.log().size
        AdController.showBanner(AdController.ADPOS_TOP)
        run.awaitLogged(from, run.report("impression_ad", Banner, "fullfacebook"), listOf("FAN callback onLoggingImpression"),
            listOf("FAN callback onAdClicked"), run.report("click_ad", Banner, "fullfacebook"))
        // The win notice is awaited apart from the reports, since its place among them is not
        // fixed.
        run.awaitLogged(from, listOf("BiddingKit notifyWin payload:33_nbanner@120"))

        from = run.log().size
        assertTrue(AdController.showInterstitial("level_end"))
        // The cheaper Facebook bid is told it lost; the full-screen native ad shows and is told it won.
        run.awaitLogged(from, listOf("BiddingKit notifyLoss payload:11_inter@100"))
        run.awaitLogged(from, run.report("tf_showAd", Interstitial, "fullfacebook"), listOf("BiddingKit notifyWin payload:33_full@400"))
        // The title names the shown ad, which confirms that the 400 bid is the one displayed.
        assertEquals("Headline 33_full@400", run.showFullScreen())
        // Registering the views comes before the impression report, and the reload matches any id
        // that starts with "33_full".
        run.awaitLogged(from, listOf("NativeAd.registerViewForInteraction 33_full@400"),
            run.report("impression_ad", Interstitial, "fullfacebook"), listOf("FAN callback onAdClicked"),
            run.report("click_ad", Interstitial, "fullfacebook"), listOf("NativeAd.loadAd 33_full"))

        from = run.log().size
        assertTrue(AdController.showOpenAd("launch"))
        run.awaitLogged(from, run.report("tf_showAd", Open, "fullfacebook"), listOf("BiddingKit notifyWin payload:33_open@300"))
        assertEquals("Headline 33_open@300", run.showFullScreen())
        run.awaitLogged(from, run.report("impression_ad", Open, "fullfacebook"), listOf("FAN callback onAdClicked"),
            run.report("click_ad", Open, "fullfacebook"), listOf("NativeAd.loadAd 33_open@300"))
        // Hides the banner, closes the game and clears the process-wide ad state for the next
        // test.
        run.stop()
    }
}
