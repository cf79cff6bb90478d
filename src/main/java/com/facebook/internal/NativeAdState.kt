package com.facebook.internal

import com.facebook.ads.NativeAd

/**
 * One show of a full-screen Facebook native ad: the ad, the template key and click area from
 * AdManager2.config, the price, and the callback that runs once when the screen closes.
 */
class NativeAdState {
    var ad: NativeAd? = null
    var key = ""
    var clickArea = 0
    var price = 0.0
    var callback: (() -> Unit)? = null

    /** Set by the open screen: closes it. */
    var closeScreen: (() -> Unit)? = null

    /** Runs the callback once; the screen calls it when it closes. */
    fun close() {
        val cb = callback
        callback = null
        cb?.invoke()
    }

    /** Ends the session: the callback will not run, and an open screen closes. */
    fun cancel() {
        callback = null
        closeScreen?.invoke()
        closeScreen = null
    }
}
