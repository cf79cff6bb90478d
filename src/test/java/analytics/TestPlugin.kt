package analytics

import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.google.analytics.AnalyticsInitProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import localserver.ConfigRoutes
import localserver.LocalServer
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The config and tag server for the analytics tests, on 127.0.0.1. */
object TestServer {
    val CONFIG = """{"config":{"weightGroup":"A"},"ConfigConstant":{"weightGroup":"C1","calculateDateCD":1,"_inEU_":"1",
        "ua_universal_points":{"level":{"once":{"w1":[2]}},"online":{"loop":[1]}},"ua_universal_points_platform":"123",
        "ua_adjust_event_tokens":{"level_done":"tokLevel","sdk_ua_level_once_w1_2":"tokUa"},"ref_fb_win":"game_win"},"AdControl":{}}"""
    val server: LocalServer by lazy {
        ConfigRoutes.install(LocalServer.start(), CONFIG, JSONObject("""{"level":[3,"A"],"vip":"1"}"""))
    }
}

/**
 * The game's app starts: its manifest meta-data points the plug-in at the local server, the Firebase
 * console holds two values, then the plug-in's init provider runs (Robolectric does not run it by itself).
 */
fun launchPlugin() {
    val app = RuntimeEnvironment.getApplication()
    val url = TestServer.server.baseUrl()
    app.metaData().apply {
        putString("url_ad", url + ConfigRoutes.CONFIG)
        putString("url_tag", url + ConfigRoutes.TAG)
        putString("analytics_tga_appkey", "td-app-key")
        putString("url_td", "$url/td")
        putString("adjust_token", "adj-app-token")
        putString("adjust_iap", "tokIap")
        putString("com.facebook.sdk.ApplicationId", "1234567890")
    }
    FirebaseRemoteConfig.TEMPLATE["show_offer"] = "true"
    FirebaseRemoteConfig.TEMPLATE["offer_price"] = "4.99"
    Robolectric.setupContentProvider(AnalyticsInitProvider::class.java)
}

fun Context.metaData(): Bundle {
    val info = shadowOf(packageManager).getInternalMutablePackageInfo(packageName).applicationInfo!!
    return info.metaData ?: Bundle().also { info.metaData = it }
}

/** Runs the main looper until the condition holds (about 10 s at most; the test's clock is Robolectric's). */
fun waitUntil(what: String, condition: () -> Boolean) {
    var tries = 0
    while (!condition()) {
        check(++tries < 1000) { "timed out waiting for $what; stand-ins saw:\n" + stubLog().joinToString("\n") }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** What the stand-ins were asked to do, in order. */
fun stubLog(): List<String> = ShadowLog.getLogsForTag("Stub").map { it.msg }

fun printStubLog(title: String) {
    println("== $title")
    stubLog().forEach { println("  $it") }
}
