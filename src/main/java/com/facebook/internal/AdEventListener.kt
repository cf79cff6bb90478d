package com.facebook.internal

/** Receives ListenerDispatcher's timer callbacks: one tick a second, and the online tick. */
interface AdEventListener {
    fun onTick() {}

    fun onOnline() {}

    fun onPrepare() {}
}
