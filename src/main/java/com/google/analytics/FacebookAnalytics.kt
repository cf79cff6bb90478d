/*
 * Wraps Facebook app events and deferred app links behind a check, made once and cached, that the
 * Facebook SDK class can be loaded. initialize creates the logger, and until then the logging
 * calls do nothing. setUserId and fetchDeferredLink depend only on the availability check.
 */
package com.google.analytics

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.plugins.lib.base.OnCallBackListener
import java.math.BigDecimal
import java.util.Currency

internal object FacebookAnalytics {
    private val availability = lazy(FacebookAvailabilityCheck)
    private var facebookLogger: AppEventsLogger? = null

    fun initialize(context: Context) {
        if (!isAvailable) return
        AppEventsLogger.activateApp(context.applicationContext as Application)
        // Keeps any existing logger, so repeated initialize calls reuse it.
        facebookLogger = facebookLogger ?: AppEventsLogger.newLogger(context)
    }

    fun logEvent(event: String?, params: Bundle?) {
        if (event.isNullOrEmpty()) return
        facebookLogger?.logEvent(event, params)
    }

    fun logValueEvent(event: String, value: Double, params: Bundle?) {
        if (event.isEmpty()) return
        facebookLogger?.logEvent(event, value, params)
    }

    fun logPurchase(amount: BigDecimal?, currency: Currency?, params: Bundle?) {
        facebookLogger?.logPurchase(amount, currency, params)
    }

    fun fetchDeferredLink(listener: OnCallBackListener) {
        if (!isAvailable) {
            // The listener still gets a null result when the SDK is missing, so callers are
            // answered even then.
            listener.onCallBack(null)
            return
        }

        AppLinkData.fetchDeferredAppLinkData(
            AnalyticsContext.getAppContext(),
            { appLinkData ->
                val targetUrl = appLinkData?.targetUri?.toString()
                listener.onCallBack(targetUrl)
            },
        )
    }

    fun setUserId(userId: String?) {
        if (!isAvailable) return
        AppEventsLogger.setUserID(userId)
    }

    private val isAvailable: Boolean
        get() = availability.value
}
