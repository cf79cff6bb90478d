/*
 * Acts as the single timer callback and fans each tick out to two listener lists. startTimer
 * registers it with TimerTools, and nothing is dispatched before that call. Online listeners get
 * onOnline whenever SDKData reports online play, and regular listeners get onTick unless paused.
 * Adding, clearing and dispatching are synchronized, and adding a listener twice has no effect.
 */
package com.facebook.internal

import com.plugin.analytics.SDKData
import com.plugins.lib.base.OnCallBackListener
import com.plugins.lib.base.TimerTools

object ListenerDispatcher : OnCallBackListener {

    private val listeners = mutableListOf<AdEventListener>()
    private val onlineListeners = mutableListOf<AdEventListener>()

    /**
     * Pausing stops only onTick; onOnline keeps firing.
     */
    var isPaused = false

    @Synchronized
    fun addListener(listener: AdEventListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @Synchronized
    override fun onCallBack(methodName: String?,) {
        if (SDKData.isOnLinePlay()) {
            onlineListeners.forEach { listener ->
                runCatching {
                    listener.onOnline()
                }
            }
        }
        if (!isPaused) {
            listeners.forEach { listener ->
                runCatching {
                    listener.onTick()
                }
            }
        }
    }

    fun startTimer() {
        TimerTools.startTimer(this)
    }

    @Synchronized
    fun addOnlineListener(listener: AdEventListener) {
        if (!onlineListeners.contains(listener)) {
            onlineListeners.add(listener)
        }
    }

    @Synchronized
    fun clearListeners() {
        listeners.clear()
        onlineListeners.clear()
    }
}
