/*
 * Turns each lifecycle event into a matching callback with an empty default, so implementers
 * override only the ones they need. Events not listed are ignored.
 */
package com.facebook.internal

interface LifecycleListener : LifecycleEventListener {
    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun onDestroy() {}

    override fun onEvent(event: LifecycleEvent) {
        when (event) {
            LifecycleEvent.OnStart -> onStart()
            LifecycleEvent.OnResume -> onResume()
            LifecycleEvent.OnPause -> onPause()
            LifecycleEvent.OnStop -> onStop()
            LifecycleEvent.OnDestroy -> onDestroy()
            else -> Unit
        }
    }
}
