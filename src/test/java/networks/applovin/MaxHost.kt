/*
 * Stands in for the AppLovin MAX host around the custom mediation adapter. It starts a local ad
 * server on the given ads, points the in-house SDK at it through the sdk.base_url system property,
 * builds an activity and creates the adapter reflectively. The host object itself is every
 * listener the adapter may call back: each override records a call string, and the banner and
 * native callbacks also keep the loaded view or ad. Tests wait on those records with await or
 * awaitThat, which advance the main looper, and call stop to shut the server.
 */
package networks.applovin

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.applovin.impl.mediation.MaxAdapterParametersImpl
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.sdk.AppLovinSdk
import localserver.AdServerRoutes
import localserver.LocalServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Collections

/**
 * The AppLovin MAX host's part for the custom adapter: it creates the adapter by its class name, as
 * MAX does, hands it parameters and an activity, and records (and prints) each listener call. The
 * in-house SDK behind the adapter gets its ads [adsJson] from the local ad server.
 */
class MaxHost(adsJson: String) : MaxAdViewAdapterListener, MaxInterstitialAdapterListener, MaxRewardedAdapterListener,
    MaxNativeAdAdapterListener, MaxSignalCollectionListener {
    /**
     * The property is set while this field initializes, before the adapter field below creates the
     * adapter, so the SDK can read the local server's URL from the start.
     */
    val server: LocalServer = AdServerRoutes.install(LocalServer.start(), adsJson).also { System.setProperty("sdk.base_url", it.baseUrl()) }
    val app = RuntimeEnvironment.getApplication()
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Loaded by name and built through its constructor taking an AppLovinSdk, so the test holds it
     * only as Any.
     */
    val adapter: Any = Class.forName("com.applovin.mediation.adapters.RaftingMediationAdapter")
        .getConstructor(AppLovinSdk::class.java).newInstance(AppLovinSdk.getInstance(app))
    /**
     * A synchronized list, since await reads it while callbacks add to it.
     */
    val calls: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * Set by onAdViewAdLoaded so a test can click or inspect the loaded banner.
     */
    var adView: View? = null
    var nativeAd: MaxNativeAd? = null

    fun call(what: String) {
        println("MAX host: $what")
        calls += what
    }

    /** The response parameters of a placement, with the server parameters [server]. */
    fun params(placement: String, server: Bundle = Bundle()) = MaxAdapterParametersImpl(placement, server)

    /** Runs the main looper until the listener got [what] (a call's start), or 20 s pass. */
    fun await(what: String) = awaitThat("$what in $calls") { calls.any { it.startsWith(what) } }

    /**
     * Checks first, then advances the main looper by 50 ms and sleeps 10 ms of real time; 400
     * rounds give 20 s of looper time, about 4 s of sleeping, before the assertion fails with
     * what.
     */
    fun awaitThat(what: String, condition: () -> Boolean) {
        for (i in 0 until 400) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue("waited for $what", false)
    }

    /** Starts the activity the ad asked for, as Android would. */
    fun startNextActivity(): Activity {
        // Robolectric only records the start; the intent must name an explicit component, whose
        // class is built and set up here with that same intent.
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    fun stop() = server.stop()

    /**
     * Every override records its name, with the error, reward or signal in parentheses where there
     * is one, so await can match on the start.
     */
    override fun onAdViewAdLoaded(view: View) = call("onAdViewAdLoaded").also { adView = view }
    override fun onAdViewAdLoadFailed(error: MaxAdapterError) = call("onAdViewAdLoadFailed($error)")
    override fun onAdViewAdClicked() = call("onAdViewAdClicked")
    override fun onInterstitialAdLoaded() = call("onInterstitialAdLoaded")
    override fun onInterstitialAdLoadFailed(error: MaxAdapterError) = call("onInterstitialAdLoadFailed($error)")
    override fun onInterstitialAdDisplayed() = call("onInterstitialAdDisplayed")
    override fun onInterstitialAdDisplayFailed(error: MaxAdapterError) = call("onInterstitialAdDisplayFailed($error)")
    override fun onInterstitialAdClicked() = call("onInterstitialAdClicked")
    override fun onInterstitialAdHidden() = call("onInterstitialAdHidden")
    override fun onRewardedAdLoaded() = call("onRewardedAdLoaded")
    override fun onRewardedAdLoadFailed(error: MaxAdapterError) = call("onRewardedAdLoadFailed($error)")
    override fun onRewardedAdDisplayed() = call("onRewardedAdDisplayed")
    override fun onRewardedAdDisplayFailed(error: MaxAdapterError) = call("onRewardedAdDisplayFailed($error)")
    override fun onRewardedAdHidden() = call("onRewardedAdHidden")
    override fun onRewardedAdVideoStarted() = call("onRewardedAdVideoStarted")
    override fun onRewardedAdVideoCompleted() = call("onRewardedAdVideoCompleted")
    override fun onUserRewarded(reward: MaxReward) = call("onUserRewarded($reward)")
    /**
     * Keeps the native ad and records its title, body, call to action and icon URI, the last being
     * null when there is no icon.
     */
    override fun onNativeAdLoaded(ad: MaxNativeAd, extras: Bundle?) =
        call("onNativeAdLoaded(${ad.title}, ${ad.body}, ${ad.callToAction}, ${ad.icon?.uri})").also { nativeAd = ad }
    override fun onNativeAdLoadFailed(error: MaxAdapterError) = call("onNativeAdLoadFailed($error)")
    override fun onNativeAdClicked() = call("onNativeAdClicked")
    override fun onSignalCollected(signal: String) = call("onSignalCollected($signal)")
    override fun onSignalCollectionFailed(message: String) = call("onSignalCollectionFailed($message)")
}
