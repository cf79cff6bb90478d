package com.facebook.internal

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout

/**
 * Lifecycle events are sent through the LifecycleListener defaults.
 */
internal abstract class AdBaseController : AdEventListener, LifecycleListener {

    override fun onEvent(event: LifecycleEvent) = LifecycleListener.dispatchLifecycleEvent(this, event)

    override fun onPrepare() {}

    override fun onStart() = LifecycleListener.onStartDefault(this)

    override fun onDestroy() = LifecycleListener.onDestroyDefault(this)

    override fun onPause() = LifecycleListener.onPauseDefault(this)

    override fun onResume() = LifecycleListener.onResumeDefault(this)

    override fun onStop() = LifecycleListener.onStopDefault(this)

    /**
     * Throws until AdManager.bannerLayout is set during init.
     */
    val layout: RelativeLayout
        get() = AdManager.bannerLayout?: throw RuntimeException("call init before use ad")

    val activity: Activity
        get() = AdContextHolder.activity

    val context: Context
        get() = AdContextHolder.appContext
}
