/*
 * Holds one application Context; reading it before setAppContext throws, because the field is
 * lateinit.
 */
package com.google.analytics

import android.content.Context

internal object AnalyticsContext {
    private lateinit var analyticContext: Context

    fun setAppContext(context: Context) {
        analyticContext = context
    }

    fun getAppContext(): Context {
        return analyticContext
    }
}
