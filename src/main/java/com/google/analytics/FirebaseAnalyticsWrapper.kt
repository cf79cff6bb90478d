/*
 * Wraps Firebase Analytics and enables it only when its class can be loaded, a check made once and
 * cached. initialize turns on collection and sets the personalized-ads user property. Until then,
 * every other call does nothing, because the stored instance stays null.
 */
package com.google.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.plugins.lib.base.OnCallBackListener

internal object FirebaseAnalyticsWrapper {
    private val availability = lazy(FirebaseAvailabilityCheck)
    private var firebaseLogger: FirebaseAnalytics? = null

    fun initialize(context: Context) {
        if (!isAvailable) return
        val analytics = FirebaseAnalytics.getInstance(context.applicationContext)
        analytics.setUserProperty("allow_personalized_ads", "true")
        analytics.setAnalyticsCollectionEnabled(true)
        firebaseLogger = analytics
    }

    fun logEvent(name: String?, params: Bundle?) {
        if (name.isNullOrEmpty()) return
        firebaseLogger?.logEvent(name, params)
    }

    fun setUserProperty(name: String?, value: String?) {
        if (name.isNullOrEmpty()) return
        firebaseLogger?.setUserProperty(name, value)
    }

    fun setUserId(userId: String?) {
        firebaseLogger?.setUserId(userId)
    }

    fun fetchAppInstanceId(listener: OnCallBackListener?) {
        // The listener is called only on success; if the lookup fails, it never hears back.
        firebaseLogger?.appInstanceId?.addOnSuccessListener(FirebaseInstanceIdCallback(listener))
    }

    private val isAvailable: Boolean
        get() = availability.value
}
