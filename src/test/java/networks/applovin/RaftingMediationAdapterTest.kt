/*
 * Drives a custom MAX mediation adapter through the MaxHost example under Robolectric, with one
 * test per job: initialising, banner, interstitial, rewarded, native and signal collection. Each
 * test builds a host from the JSON ad list, calls the adapter through the MAX interface for that
 * job and passes the host as the listener. It then waits until the host has recorded the expected
 * callback text, and ends with host.stop. Reflection reaches the adapter's static "initialized"
 * flag and its "mBannerAdView" field, which no MAX interface exposes.
 */
package networks.applovin

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.MaxSignalProvider
import com.sdk.api.AdSdk
import com.sdk.api.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.atomic.AtomicBoolean

/** Each job of the custom adapter, run through the MAX host example. */
@RunWith(RobolectricTestRunner::class)
class RaftingMediationAdapterTest {
    /**
     * There is one ad per format the tests load, keyed by posid: banner1, inter1, reward1 and
     * native1; a posid such as "nothing" matches none of them, so loads for it fail.
     */
    private val ads = """[{"posid":"banner1","adid":21,"app_show_type":2,"html":"<a href='http://127.0.0.1/land'>Play</a>","mt_type":2,"landing_url":"http://127.0.0.1/land"},
        {"posid":"inter1","adid":31,"app_show_type":1,"title":"Big game","button_text":"Play","mt_type":2,"landing_url":"http://127.0.0.1/inter"},
        {"posid":"reward1","adid":61,"app_show_type":3,"mt_type":2,"button_text":"Install","video_url":"{base}/vast.xml","landing_url":"{base}/landing"},
        {"posid":"native1","adid":11,"title":"Native one","body":"Race now","button_text":"Get","icon_url":"{base}/icon.png","mt_type":3,"app_show_type":1,"landing_url":"http://127.0.0.1/landing"}]"""

    /**
     * Every host made here has already been initialised with an empty placement, so its first
     * recorded call is "onCompletion(...)"; tests that compare host.calls in full must allow for
     * that entry.
     */
    private fun host() = MaxHost(ads).apply {
        (adapter as MaxAdapter).initialize(params(""), activity) { status, _ -> call("onCompletion($status)") }
    }

    @Test
    fun initialisesOnceAndGivesItsVersions() {
        val host = host()
        val adapter = host.adapter as MaxAdapter
        // A second initialise must still answer, after the first and in order, as the expected
        // list below shows.
        adapter.initialize(host.params(""), host.activity) { status, _ -> host.call("onCompletion($status) again") }
        println("versions: sdk ${adapter.sdkVersion}, adapter ${adapter.adapterVersion}")
        assertEquals(listOf("onCompletion(DOES_NOT_APPLY)", "onCompletion(DOES_NOT_APPLY) again"), host.calls)
        assertEquals(AdSdk.getSDKVersion(), adapter.sdkVersion)
        // The adapter version is pinned here, so this value must change whenever the adapter's own
        // version string does.
        assertEquals("1.1.3", adapter.adapterVersion)
        host.stop()
    }

    @Test
    fun firstInitialiseWithoutAnActivityCompletes() {
        val host = MaxHost(ads)
        // The set-up runs once per process: this run is the first again.
        (host.adapter.javaClass.getDeclaredField("initialized").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        (host.adapter as MaxAdapter).initialize(host.params(""), null) { status, _ -> host.call("onCompletion($status)") }
        host.await("onCompletion(DOES_NOT_APPLY)")
        host.stop()
    }

    @Test
    fun bannerLoadsIsClickedAndFailsWithTheMappedError() {
        val host = host()
        val banner = host.adapter as MaxAdViewAdapter
        banner.loadAdViewAd(host.params("banner1"), MaxAdFormat.BANNER, host.activity, host)
        // Robolectric's WebView never finishes a page by itself: the page of the banner the adapter
        // prepares finishes here, as it would on a device.
        val bannerView = host.adapter.javaClass.getDeclaredField("mBannerAdView").apply { isAccessible = true }.get(host.adapter) as ViewGroup
        // The web view appears in the banner container later than the load call, so the test waits
        // for a first child before reading index 0.
        host.awaitThat("the banner's web view") { bannerView.childCount > 0 }
        val web = bannerView.getChildAt(0) as WebView
        // Only after this manual page finish is "onAdViewAdLoaded" expected.
        shadowOf(web).webViewClient.onPageFinished(web, null)
        host.await("onAdViewAdLoaded")
        // The loaded ad view is put on screen before the click is simulated.
        host.activity.setContentView(host.adView)
        // Loading the ad's landing url through the web view client is what the test expects to
        // surface as "onAdViewAdClicked".
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://127.0.0.1/land")
        host.await("onAdViewAdClicked")
        // No ad for the placement: the SDK's 114 becomes MAX's NO_FILL.
        banner.loadAdViewAd(host.params("nothing"), MaxAdFormat.BANNER, host.activity, host)
        // Worked mapping: network code 114 comes out as MAX code 204 with the message "No Fill".
        host.await("onAdViewAdLoadFailed(MaxAdapterError{code=204, message=No Fill, network code=114})")
        host.stop()
    }

    @Test
    fun interstitialLoadsShowsAndHides() {
        val host = host()
        val inter = host.adapter as MaxInterstitialAdapter
        // Showing before any load must fail at once; the awaited text stops after the error code
        // -5205.
        inter.showInterstitialAd(host.params("inter1"), host.activity, host)
        host.await("onInterstitialAdDisplayFailed(MaxAdapterError{code=-5205")
        inter.loadInterstitialAd(host.params("inter1"), host.activity, host)
        host.await("onInterstitialAdLoaded")
        inter.showInterstitialAd(host.params("inter1"), host.activity, host)
        // The activity the adapter started for display is launched here and used for the clicks
        // below.
        val shown = host.startNextActivity()
        host.await("onInterstitialAdDisplayed")
        // The first Button found depth-first inside the ad container stands in for the ad's call
        // to action.
        find(shown.findViewById<ViewGroup>(R.id.ll_ad_container)!!, Button::class.java)!!.performClick()
        host.await("onInterstitialAdClicked")
        // Pressing the close view ends the display and should give "onInterstitialAdHidden".
        shown.findViewById<android.view.View>(R.id.iv_close)!!.performClick()
        host.await("onInterstitialAdHidden")
        host.stop()
    }

    @Test
    fun rewardedPlaysRewardsAndHides() {
        val host = host()
        // These bytes are served at the path that the VAST's MediaFile names.
        host.server.serve("/media.mp4", "video/mp4", byteArrayOf(0, 0, 0, 24, 'f'.code.toByte()))
        // The VAST has one linear creative with a two-second duration and one mp4 media file.
        localserver.AdServerRoutes.serveText(host.server, "/vast.xml", "application/xml", "<VAST version=\"3.0\"><Ad><InLine>" +
            "<Creatives><Creative><Linear><Duration>00:00:02</Duration><MediaFiles><MediaFile type=\"video/mp4\" width=\"1280\" " +
            "height=\"720\">{base}/media.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>")
        // Every media source reports a duration of 2000 ms with no preparation delay, which
        // matches the VAST's 00:00:02.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        val rewarded = host.adapter as MaxRewardedAdapter
        rewarded.loadRewardedAd(host.params("reward1"), host.activity, host)
        host.await("onRewardedAdLoaded")
        // The show parameters carry amount "5" and currency "coins", which the reward callback
        // later reports as "onUserRewarded(5 coins)".
        rewarded.showRewardedAd(host.params("reward1", Bundle().apply { putString("amount", "5"); putString("currency", "coins") }), host.activity, host)
        // The first activity started is the player; the test waits until playback has started and
        // that activity is finishing.
        val player = host.startNextActivity()
        host.awaitThat("the video played") { host.calls.contains("onRewardedAdVideoStarted") && player.isFinishing }
        // The activity started after the player holds the close view that hides the ad.
        host.startNextActivity().findViewById<android.view.View>(R.id.iv_close)!!.performClick()
        host.await("onRewardedAdHidden")
        // The whole rewarded sequence is checked in order; drop(1) removes the onCompletion entry
        // recorded by host().
        assertEquals(listOf("onRewardedAdLoaded", "onRewardedAdDisplayed", "onRewardedAdVideoStarted", "onRewardedAdVideoCompleted",
            "onUserRewarded(5 coins)", "onRewardedAdHidden"), host.calls.drop(1))
        host.stop()
    }

    @Test
    fun nativeLoadsWithItsAssetsIsClickedAndFails() {
        val host = host()
        val native = host.adapter as MaxNativeAdAdapter
        native.loadNativeAd(host.params("native1"), host.activity, host)
        // The awaited text checks the title, body and button text in that order, then the start of
        // the icon url.
        host.await("onNativeAdLoaded(Native one, Race now, Get, http://")
        val container = FrameLayout(host.activity)
        host.activity.setContentView(container)
        // nativeAd is the ad the host received on load; registering the container makes the plain
        // click below count as an ad click.
        host.nativeAd!!.prepareForInteraction(listOf(container), container)
        container.performClick()
        host.await("onNativeAdClicked")
        native.loadNativeAd(host.params("nothing"), host.activity, host)
        host.await("onNativeAdLoadFailed(MaxAdapterError{code=204")
        host.stop()
    }

    @Test
    fun signalCollectionIsAnswered() {
        val host = host()
        (host.adapter as MaxSignalProvider).collectSignal(host.params(""), host.activity, host)
        // The test only needs signal collection to be answered, and here the answer is a failure.
        host.await("onSignalCollectionFailed")
        host.stop()
    }

    /**
     * This finds the first view of the given type, depth-first: it returns the view itself if it
     * matches, otherwise the first match among its children in order, and null if there is none.
     */
    private fun <T> find(view: android.view.View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }
}
