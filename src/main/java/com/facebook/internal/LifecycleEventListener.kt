package com.facebook.internal

/** Receives the host activity's lifecycle events. */
interface LifecycleEventListener {
    fun onEvent(event: LifecycleEvent)
}
