package com.facebook.internal

import android.util.Log

/** The ad layer's debug log. */
object AdLogger {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
