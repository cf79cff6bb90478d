package com.google.analytics

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import com.plugin.analytics.FirebaseHelper

/** Starts the analytics as the app starts: context, Firebase, then every analytics part. */
class AnalyticsInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        val application = context!!.applicationContext as Application
        AnalyticsContext.setAppContext(application)
        FirebaseHelper.initialize(application)
        AnalyticsInitializer.initAll(application)
        return true
    }

    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
