package com.google.analytics

import android.app.Application
import com.plugin.analytics.FirebaseHelper
import com.plugins.lib.base.kotlin.AppUtilProvider

/** Starts the analytics as the app starts: AppUtil's context, then the analytics context, Firebase and every analytics part. */
class AnalyticsInitProvider : AppUtilProvider() {
    override fun onCreate(): Boolean {
        super.onCreate()
        val application = context!!.applicationContext as Application
        AnalyticsContext.setAppContext(application)
        FirebaseHelper.initialize(application)
        AnalyticsInitializer.initAll(application)
        return true
    }
}
