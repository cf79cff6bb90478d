package com.google.analytics

import android.util.Log

/** Debug log of the analytics calls. */
internal object SdkLogger {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
