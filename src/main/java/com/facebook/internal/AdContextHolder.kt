package com.facebook.internal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.plugin.sdk.AdController

/**
 * Holds the [Context] used by the ad library.
 */
object AdContextHolder {
    /**
     * The [Context] available throughout the library's lifecycle.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var adContext: Context

    /**
     * Retrieves the current [Activity] from [AdController].
     *
     * @return The current attached [Activity]
     * @throws RuntimeException if no activity has been attached via `attachActivity`
     */
    val activity: Activity
        get() {
            // This throws instead of returning null, and the message tells the caller to attach
            // the activity in onCreate.
            if (AdController.activity == null) {
                throw RuntimeException("Call attachActivity in onCreate")
            }
            return AdController.activity!!
        }
}
