/*
 * Wraps a rewarded ad from the POBRewardedAd SDK. The ad is rebuilt on each load and its events
 * are fed into the base class's load, reward, show and click hooks. The ad id is a composite
 * string: part 0 is the ad unit, part 1 the numeric placement and part 2 a keyword. Display goes
 * through isReady, which requires both the base class and the SDK object to agree.
 */
package com.facebook.internal

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout

/**
 * Base class for ad controllers: the lifecycle overrides forward to LifecycleListener's default
 * implementations, and onPrepare does nothing. The layout, activity and context getters are read
 * on every access.
 */
abstract class AdBaseController : AdEventListener, LifecycleListener {

    /**
     * Each override names super<LifecycleListener> explicitly, so the LifecycleListener default is
     * the one that runs.
     */
    override fun onEvent(event: LifecycleEvent) = super<LifecycleListener>.onEvent(event)

    override fun onPrepare() {}

    override fun onStart() = super<LifecycleListener>.onStart()

    override fun onDestroy() = super<LifecycleListener>.onDestroy()

    override fun onPause() = super<LifecycleListener>.onPause()

    override fun onResume() = super<LifecycleListener>.onResume()

    override fun onStop() = super<LifecycleListener>.onStop()

    val layout: RelativeLayout
        get() = AdManager.bannerLayout?: throw RuntimeException("call init before use ad")

    val activity: Activity
        get() = AdContextHolder.activity

    val context: Context
        get() = AdContextHolder.adContext
}
