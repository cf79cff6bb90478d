package com.facebook.internal

/** Receives the host activity's lifecycle events (despite its name). */
interface TickListener {
    fun onEvent(event: LifecycleEvent)
}
