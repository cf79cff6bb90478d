/*
 * Starts the analytics stack at application launch: stored state is loaded first, then the event
 * logger, sessions, dialog receiver, Facebook, Firebase, install referrer, Sentry and finally
 * Adjust. Adjust callbacks are routed back here. Deep links are stored as the referrer and
 * dispatched, and attribution goes to the shared AdjustAttributionHandler. Once an advertising ID
 * arrives, device and version properties are reported to the event logger and tagged in Sentry.
 */
package com.google.analytics

import android.app.Application
import android.net.Uri
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.plugin.analytics.InstallLink
import com.plugin.analytics.SDKBridge
import com.plugins.lib.base.SentryManger
import com.plugins.lib.base.kotlin.AppUtil
import io.sentry.Sentry
import org.json.JSONObject
import java.util.Date

internal object AnalyticsInitializer {
    /**
     * Created with the object, so getAttributionListener hands out the same instance that Adjust
     * is configured with.
     */
    private val attributionListener = AdjustAttributionHandler()
    private var adjustIap: String? = null

    fun initAll(application: Application) {
        // Runs before the other steps, because later ones such as the install referrer check read
        // stored values.
        AnalyticsStore.loadState(application)
        initTgaAnalytics()
        SessionTracker.initialize(application)
        SystemDialogReceiver.register(application)
        FacebookAnalytics.initialize(application)
        FirebaseAnalyticsWrapper.initialize(application)
        InstallReferrerTracker.initialize(application)
        initSentry(application)
        initAdjust(application)
    }

    fun getAdjustIap(): String? {
        return adjustIap
    }

    fun initAdjust(application: Application) {
        // getAdjustIap returns null until this has run.
        adjustIap = AppUtil.getMetaString("adjust_iap")
        val config = AdjustConfig(application, AppUtil.getMetaString("adjust_token"), "production")
        config.setOnDeeplinkResponseListener(AnalyticsInitializer::handleDeepLink)
        config.setOnAttributionChangedListener(attributionListener)

        val appId = AppUtil.getMetaString("com.facebook.sdk.ApplicationId")
        // The Facebook app ID is passed to Adjust only when the metadata value is non-empty.
        if (appId.length > 0) {
            config.setFbAppId(appId)
        }
        config.setUrlStrategy("url_strategy_china")
        config.setSendInBackground(true)
        Adjust.onCreate(config)
    }

    fun getAttributionListener(): AdjustAttributionHandler {
        return attributionListener
    }

    private fun initSentry(application: Application) {
        SentryManger.initSentry(application)
        Sentry.setTag("sdk_game_version", AppUtil.getAppVersionName())
        Sentry.setTag("sdk_game_build", AppUtil.getAppVersionCode().toString())
        Sentry.setTag("sdk_sdk_version", AppUtil.getPluginVersionName())
        Sentry.setTag("sdk_sdk_build", AppUtil.getPluginVersionCode().toString())
        Sentry.setTag("sdk_source", "SDK")
        Sentry.setTag("pn", application.packageName)

        val sentryDsn = AppUtil.getMetaString("sentry_dsn")
        if (sentryDsn.length > 0) {
            SentryManger.setSentryDsn(sentryDsn, AppUtil.getAppVersionName())
        }
    }

    /**
     * Returning true lets Adjust go on to open the deep link after it has been stored and
     * dispatched.
     */
    private fun handleDeepLink(uri: Uri): Boolean {
        AnalyticsStore.referrer = uri.toString()
        InstallLink.dispatchAdjustDeepLink(uri.toString())
        return true
    }

    fun initTgaAnalytics() {
        val tdAppKey = AppUtil.getMetaString("analytics_tga_appkey")
        val tdUrl = AppUtil.getMetaString("url_td")
        val debug = AppUtil.getMetaBoolean("analytics_tga_debug")
        // Without both an app key and a server URL, the logger is not initialized and device IDs
        // are never reported.
        if (tdAppKey.isEmpty() || tdUrl.isEmpty()) {
            return
        }
        AnalyticsEventLogger.initialize(tdAppKey, tdUrl, debug)
        AppUtil.requestAdvertisingId(AnalyticsInitializer::reportDeviceIds)
    }

    private fun reportDeviceIds(idfa: String?) {
        val props = JSONObject()
        // Failures while filling the properties are swallowed, so userSet still sends whatever was
        // put before the failure.
        runCatching {
            val adjustId = Adjust.getAdid()
            if (!adjustId.isNullOrEmpty()) {
                props.put("aj_u_id", adjustId)
            }
            props.put("af_d_id", AnalyticsStore.deviceId)
            props.put("sdk_register_version", AppUtil.getAppVersionName())
            props.put("sdk_register_version_build", AppUtil.getAppVersionCode())
            props.put("sdk_register_date", Date())
            val timeZone = AnalyticsEventLogger.zoneOffset()
            if (timeZone != null) {
                props.put("sdk_time_zone", timeZone.toDouble())
            }
        }
        AnalyticsEventLogger.userSet(props)

        val tdProperties = JSONObject()
        runCatching {
            tdProperties.put("idfa", idfa)
        }
        AnalyticsEventLogger.setDeviceProperties(tdProperties)
        Sentry.setTag("sdk_idfa", idfa ?: "")

        // Read again outside the catch block, so the Sentry tag is set even if that block failed.
        val adjustId = Adjust.getAdid()
        if (!adjustId.isNullOrEmpty()) {
            Sentry.setTag("sdk_aj_u_id", adjustId)
        }

        val tdId = SDKBridge.getUserDistinctId()
        Sentry.setTag("sdk_TD", tdId)
    }
}
