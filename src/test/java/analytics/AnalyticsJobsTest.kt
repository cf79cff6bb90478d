/*
 * Drives the analytics plug-in through its jobs against the local config server, checking what it
 * did through the Stub log and through returned values. Before each test, launchPlugin points the
 * manifest meta-data at the server and runs the init provider. waitUntil then turns the main
 * looper until a callback or log line arrives. Some tests point url_ad or url_tag at an
 * unreachable port to force the failure paths, then point them back at the server. loadAdConfig
 * fetches the ad config first wherever events depend on ConfigConstant values such as weight group
 * C1, the Adjust tokens or the UA points.
 */
package analytics

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.adjust.sdk.Adjust
import com.facebook.applinks.AppLinkData
import com.google.analytics.AnalyticsStore
import com.plugin.analytics.AnalyticsControl
import com.plugin.analytics.FirebaseHelper
import com.plugin.analytics.InstallLink
import com.plugin.analytics.SDKBridge
import com.plugin.analytics.SDKData
import com.plugin.analytics.UAEventTools
import com.plugins.lib.base.OnCallBackDelegate
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

// Robolectric keeps objects' state from test to test like one process; instrumentedPackages gives these tests
// a sandbox (process) of their own, and the name order runs the launch first, as a real launch would.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["analytics"])
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AnalyticsJobsTest {
    /**
     * A getter, so each read returns the application of the test that is running now rather than
     * one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * True when any Stub line logged so far contains the fragment; nothing clears the log inside a
     * test, so lines from earlier steps also match.
     */
    private fun logged(part: String) = stubLog().any { it.contains(part) }

    @Before
    fun launch() = launchPlugin()

    @Test
    fun job1_launchStartsSessionIdsViewsAndOnlineTime() {
        // setup() runs create, start and resume, so the plug-in sees an activity in the
        // foreground.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        waitUntil("new_session") { logged("track new_session") }
        // Advancing the looper clock by 61 s gives 1.0167 online minutes, which is inside the 0.02
        // tolerance of the 1.0 asserted below.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        val minutes = AnalyticsControl.getOnlineTime()
        // The minutes are read before pause and stop; the close view action and sdk_close_session
        // asserted below are expected from this pause and stop.
        activity.pause().stop()
        printStubLog("launch, 61 s online, stop; online minutes=$minutes")
        assertTrue(logged("track new_device"))
        // The af_d_id property must appear on the same user_set line, not just anywhere in the
        // log.
        assertTrue(stubLog().any { it.contains("user_set") && it.contains("af_d_id") })
        assertTrue(logged("logEvent new_session_fba"))
        assertTrue(logged("\"sdk_view_action\":\"open\""))
        assertTrue(logged("\"sdk_view_action\":\"close\""))
        assertTrue(logged("track sdk_close_session"))
        assertEquals(1.0, minutes, 0.02)
    }

    @Test
    fun job2_configAndTagRequestsWithOfflineFallback() {
        // Starts at the marker "none" because the callback may deliver null; waitUntil only waits
        // for the value to change.
        var online: String? = "none"
        AnalyticsControl.requestConstConfig(false, """{"scene":"start"}""") { online = it }
        waitUntil("config") { online != "none" }
        var tags: String? = null
        AnalyticsControl.requestTagMessage(false, object : OnCallBackDelegate {
            override fun onSuccess(data: String) { tags = data }
            override fun onFailure(code: Int, msg: String?) { tags = "failed $code" }
        })
        waitUntil("tags") { tags != null }
        // Read before the offline request, which never reaches the server, so last() returns the
        // body of the "start" request.
        val request = TestServer.server.requests.last { it.path == "/config" }.body
        // Nothing serves port 1 here, so the retry request fails; its answer is expected to be the
        // local fallback, flagged _localData.
        app.metaData().putString("url_ad", "http://127.0.0.1:1/config")
        var offline: String? = "none"
        AnalyticsControl.requestConstConfig(false, """{"scene":"retry"}""") { offline = it }
        waitUntil("offline config") { offline != "none" }
        app.metaData().putString("url_ad", TestServer.server.baseUrl() + "/config")
        println("request=$request\nonline=$online\ntags=$tags\noffline=$offline")
        assertTrue(request.contains("\"scene\":\"start\"") && request.contains("\"os\":\"android\""))
        // C1 is the weightGroup in CONFIG's ConfigConstant; the config block holds A, so the
        // callback is expected to return the ConfigConstant object.
        assertEquals("C1", JSONObject(online!!).getString("weightGroup"))
        assertEquals("1", JSONObject(tags!!).getJSONObject("data").getString("vip"))
        assertTrue(JSONObject(offline!!).getBoolean("_localData"))
    }

    @Test
    fun job2b_adConfigCarriesServerTags_survivesTagFailure_andCachesForTheGame() {
        // A lambda, so each call recounts the /config requests at that moment.
        val configRequests = { TestServer.server.requests.count { it.path == "/config" } }
        loadAdConfig()
        // The body of the first load, made while the tag server could still be reached.
        val body = JSONObject(TestServer.server.requests.last { it.path == "/config" }.body)
        app.metaData().putString("url_tag", "http://127.0.0.1:1/tag")
        // This second load runs with the tag server unreachable and only has to finish, which
        // shows that a tag failure does not block the ad config.
        loadAdConfig()
        app.metaData().putString("url_tag", TestServer.server.baseUrl() + "/tag")
        val before = configRequests()
        var cached: String? = null
        // cached is read right after the call with no wait, and the request count must not grow,
        // so the loaded config has to be answered from memory at once.
        AnalyticsControl.requestConstConfig(false, null) { cached = it }
        println("ad config tags=${body.getJSONArray("tags")} cached=$cached (config requests ${configRequests()} after $before)")
        // The request's own tag "start" comes first, then the server tags as key:value pairs, for
        // example level [3,"A"] becomes level:3 and level:a, and vip "1" becomes vip:1.
        assertEquals("""["start","level:3","level:a","vip:1"]""", body.getJSONArray("tags").toString())
        assertEquals(before, configRequests())
        assertEquals("C1", JSONObject(cached!!).getString("weightGroup"))
    }

    /**
     * Requests the ad config with tag "start" and turns the main looper until its callback runs.
     */
    private fun loadAdConfig() {
        var done = false
        SDKBridge.requestAdConfig(false, listOf("start")) { done = true }
        waitUntil("ad config") { done }
    }

    @Test
    fun job3_eventsToEveryPlatform() {
        // Loads the config first, so the events below can use groupC C1, the Adjust event tokens
        // and ref_fb_win.
        loadAdConfig()
        AnalyticsControl.sendThinkingDataEvent("level_up", """{"level":3}""")
        AnalyticsControl.sendFirebaseEvent("level_up", Bundle().apply { putInt("level", 3) })
        AnalyticsControl.sendFirebaseStandardEvent("tutorial_complete", null)
        AnalyticsControl.sendFacebookEvent("game_win", null)
        AnalyticsControl.sendAdjustEventWithName("level_done")
        AnalyticsControl.sendAdjustEventWithToken("tokDirect")
        AnalyticsControl.sendAdSenseButtonClick("shop", "buy")
        AnalyticsControl.sendPurchaseEvent(1.99, "USD", """{"item":"gems"}""")
        printStubLog("events")
        // One ThinkingData track line must carry both the event's own level and the config's
        // weight group as groupC.
        assertTrue(stubLog().any { it.contains("track level_up") && it.contains("\"level\":3") && it.contains("\"groupC\":\"C1\"") })
        // sendFirebaseEvent adds an _fba suffix to the name, while the standard event keeps
        // tutorial_complete as it is.
        assertTrue(logged("logEvent level_up_fba"))
        assertTrue(logged("logEvent tutorial_complete"))
        assertTrue(logged("AppEventsLogger logEvent game_win"))
        // CONFIG maps ref_fb_win to game_win, so the game_win event is also expected to log
        // fb_win.
        assertTrue(logged("AppEventsLogger logEvent fb_win"))
        // level_done resolves to tokLevel through ua_adjust_event_tokens; the token sent directly
        // reaches Adjust unchanged.
        assertTrue(logged("trackEvent token=tokLevel"))
        assertTrue(logged("trackEvent token=tokDirect"))
        assertTrue(logged("\"sdk_rv_sense\":\"shop_buy\",\"sdk_rv_act\":\"click\""))
        assertTrue(logged("logPurchase 1.99 USD"))
        // The purchase also goes to Adjust with tokIap, the adjust_iap token set in launchPlugin,
        // together with its revenue and currency.
        assertTrue(logged("trackEvent token=tokIap revenue=1.99 USD"))
    }

    @Test
    fun job4_userIdPropertiesAndABTest() {
        AnalyticsControl.userId = "player-7"
        AnalyticsControl.setUserProperties(JSONObject("""{"vip":2}"""))
        AnalyticsControl.setOnceProperties(JSONObject("""{"first_level":"w1"}"""))
        AnalyticsControl.setAddedProperty("coins", 50)
        AnalyticsControl.setTDPublicEventProperties("""{"season":"s1","g_tests":[{"test":"t","keys":[1]}]}""")
        AnalyticsControl.clearTDPublicEventProperty("season")
        AnalyticsControl.clearTDPublicEventProperties()
        AnalyticsControl.setFirebaseUserProperty("tier", "gold")
        // The second entry has an empty test name and is dropped; the kept entry loses its keys,
        // which gives the single-element array asserted below.
        val kept = AnalyticsControl.startABTest("""[{"test":"t1","groupName":"B","keys":[1]},{"test":""}]""")
        printStubLog("user and properties; kept tests=$kept")
        assertEquals("player-7", AnalyticsControl.userId)
        // The one user id must reach three SDKs, each through its own method name.
        assertTrue(logged("setUserID player-7") && logged("setUserId player-7") && logged("login player-7"))
        assertTrue(logged("user_set {\"vip\":2}") && logged("user_setOnce {\"first_level\":\"w1\"}") && logged("user_add {\"coins\":50}"))
        // In super properties the g_tests entries keep only their test field and their keys are
        // stripped.
        assertTrue(logged("setSuperProperties {\"season\":\"s1\",\"g_tests\":[{\"test\":\"t\"}]}"))
        // After season is unset, the super properties that remain start with g_tests.
        assertTrue(logged("unsetSuperProperty season -> {\"g_tests\""))
        assertTrue(logged("clearSuperProperties"))
        assertTrue(logged("setUserProperty tier=gold"))
        assertEquals("""[{"test":"t1","groupName":"B"}]""", kept)
        assertTrue(logged("track sdk_ab_testing") && logged("setSuperProperties {\"sdk_tests\""))
    }

    @Test
    fun job5_deepLinksAndInstallLinks() {
        // Stored first; the test later expects the ad data to read back unchanged after the
        // deep-link and install-link work.
        AnalyticsStore.saveAdData(TestServer.CONFIG)
        AppLinkData.deferredLink = "game://promo/7"
        var fbLink: String? = null
        AnalyticsControl.requestDeepLink { fbLink = it }
        val key = "000102030405060708090a0b0c0d0e0f"
        val nonce = "a1a2a3a4a5a6a7a8a9aaabac"
        // Encrypts a small JSON with AES-GCM using a 128-bit tag and hex-encodes the result.
        // InstallLink.init receives the same key, so it can decrypt this payload from utm_content.
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(hex(key), "AES"), GCMParameterSpec(128, hex(nonce)))
        val data = cipher.doFinal("""{"ad_id":"6001"}""".toByteArray()).joinToString("") { "%02x".format(it) }
        // The whole referrer string is URL-encoded; utm_source apps.facebook.com is expected to be
        // reported as network facebook.
        AnalyticsStore.installReference = Uri.encode("utm_source=apps.facebook.com&utm_campaign=spring&utm_content=" +
            """{"source":{"data":"$data","nonce":"$nonce"}}""")
        val got = mutableMapOf<String, String?>()
        // The four callbacks store the referrer, Facebook, Google and Adjust links in got under
        // their own names.
        InstallLink.init(app, key, { got["referrer"] = it }, { got["fb"] = it }, { got["google"] = it }, { got["adjust"] = it })
        // This preference is written after init, yet its link is expected in got["google"] below.
        app.getSharedPreferences("google.analytics.deferred.deeplink.prefs", 0).edit().putString("deeplink", "game://g/1").commit()
        Adjust.receiveDeferredDeeplink(Uri.parse("game://adjust/2"))
        println("requestDeepLink=$fbLink deepLink=${AnalyticsControl.deepLink}\ninstall links=$got")
        assertEquals("game://promo/7", fbLink)
        assertEquals("game://promo/7", AnalyticsControl.deepLink)
        assertEquals(TestServer.CONFIG, AnalyticsStore.readAdData())
        assertEquals("game://promo/7", got["fb"])
        val referrer = JSONObject(got["referrer"]!!).getJSONObject("referrer")
        assertEquals("facebook", referrer.getString("network"))
        assertEquals("spring", referrer.getString("campaign"))
        // ad_id 6001 exists only inside the encrypted data, so this confirms that decryption with
        // the key and nonce works end to end.
        assertEquals("6001", referrer.getJSONObject("fb_referrer").getString("ad_id"))
        assertEquals("game://g/1", got["google"])
        assertEquals("game://adjust/2", got["adjust"])
    }

    @Test
    fun job5b_plainUtmContentKeepsTheReferrersOtherParams() {
        // Here utm_content is plain text, not JSON. The other parameters must still be parsed, and
        // gclid is expected to make the network google and to become click_id.
        AnalyticsStore.installReference = Uri.encode("utm_content=banner_a&utm_campaign=spring&gclid=g42")
        var got: String? = null
        InstallLink.init(app, "000102030405060708090a0b0c0d0e0f", { got = it }, {}, {}, {})
        println("install referrer=$got")
        val referrer = JSONObject(got!!).getJSONObject("referrer")
        assertEquals("spring", referrer.optString("campaign"))
        assertEquals("google", referrer.getString("network"))
        assertEquals("g42", referrer.optString("click_id"))
    }

    /**
     * Turns each pair of hex digits into one byte; because the size is length / 2, an odd last
     * digit is dropped.
     */
    private fun hex(s: String) = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    @Test
    fun job6_universalPointsFireToConfiguredPlatforms() {
        loadAdConfig()
        UAEventTools.levelCompleted("w1")
        // CONFIG's once point for w1 is [2], so no event is expected after the first completion.
        val afterOne = stubLog().count { it.contains("sdk_ua_level_once_w1_2") }
        UAEventTools.levelCompleted("w1")
        UAEventTools.levelCompleted("w1")
        printStubLog("three levels w1 against once point 2")
        assertEquals(0, afterOne)
        // The second completion fires the point once on each of three platforms, and the third
        // does not fire it again. The trailing space keeps this count to the exact Facebook event
        // name.
        assertEquals(1, stubLog().count { it.contains("AppEventsLogger logEvent sdk_ua_level_once_w1_2 ") })
        assertEquals(1, stubLog().count { it.contains("logEvent sdk_ua_level_once_w1_2_fba") })
        // Adjust receives the point through tokUa, the token mapped to it in
        // ua_adjust_event_tokens.
        assertEquals(1, stubLog().count { it.contains("trackEvent token=tokUa") })
    }

    @Test
    fun job7_pushTopicHourIsTheZonesOffsetNow() {
        // The default zone is process-wide, so it is saved here and restored in finally even if
        // the wait times out.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Singapore")) // UTC+8 now, UTC+7:30 in 1970
        try {
            FirebaseHelper.setPushStatus(true)
            // The trailing space makes daily1_8 an exact topic name rather than a prefix of a
            // longer one.
            waitUntil("topic daily1_8") { logged("subscribeToTopic daily1_8 ") }
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun job7_pushTopicsRemoteConfigAndPurchaseData() {
        FirebaseHelper.setPushStatus(true)
        FirebaseHelper.setPushStatus(false, "news")
        // Only the daily1_ prefix is checked here, because the hour part depends on the machine's
        // zone.
        waitUntil("topics") { logged("subscribeToTopic daily1_") && logged("unsubscribeFromTopic news") }
        // Remote values come from the TEMPLATE entries set in launchPlugin and arrive
        // asynchronously, so the test waits for them.
        waitUntil("remote config") { FirebaseHelper.getRemoteBoolean("show_offer") }
        // The addAndGet calls return the new totals; asserting 1 and 4.99 expects both totals to
        // start from zero in this test.
        val count = SDKData.addAndGetPurchaseCount(1)
        val sum = SDKData.addAndGetPurchaseSum(4.99)
        SDKData.setFirstPurchaseTracking(false)
        SDKData.firebaseImpressionRecord = JSONObject("""{"0.05":true}""")
        SDKData.firebaseImpressionPriceRecord = 0.012
        println("remote: show_offer=${FirebaseHelper.getRemoteBoolean("show_offer")} price=${FirebaseHelper.getRemoteDouble("offer_price")}" +
            " missing='${FirebaseHelper.getRemoteString("missing")}'\npurchases=$count sum=$sum state=${AnalyticsStore.buildStateJson()}")
        printStubLog("push and remote config")
        assertEquals(4.99, FirebaseHelper.getRemoteDouble("offer_price"), 1e-9)
        assertEquals(1, count)
        assertEquals(4.99, sum, 1e-9)
        // The state JSON must reflect each setter above under its own key, for example
        // firebaseImpressionRecord under aDTotalPrices.
        val state = AnalyticsStore.buildStateJson()
        assertEquals(false, state.getBoolean("firstPurchaseTracking"))
        assertTrue(state.getJSONObject("aDTotalPrices").getBoolean("0.05"))
        assertEquals(0.012, state.getDouble("firebaseADImpressTotalPrices"), 1e-9)
    }
}
