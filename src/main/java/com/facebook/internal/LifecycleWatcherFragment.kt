/*
 * Uses a fragment with no UI, attached to an activity, to relay that activity's lifecycle
 * callbacks to registered listeners. The companion finds the watcher by tag or commits a new one.
 * addListener adds to its set, so the same listener registered twice is notified once. On destroy,
 * listeners get the event first and are then dropped.
 */
package com.facebook.internal

import android.app.Activity
import android.app.Fragment

internal class LifecycleWatcherFragment : Fragment() {
    private val listeners = mutableSetOf<LifecycleEventListener>()
    override fun onStart() {
        super.onStart()
        listeners.forEach {
            it.onEvent(LifecycleEvent.OnStart)
        }
    }

    override fun onResume() {
        super.onResume()
        listeners.forEach {
            it.onEvent(LifecycleEvent.OnResume)
        }
    }

    override fun onPause() {
        super.onPause()
        listeners.forEach {
            it.onEvent(LifecycleEvent.OnPause)
        }
    }

    override fun onStop() {
        super.onStop()
        listeners.forEach {
            it.onEvent(LifecycleEvent.OnStop)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        listeners.forEach {
            it.onEvent(LifecycleEvent.OnDestroy)
        }
        // Clearing after notification means OnDestroy is the last event any listener receives from
        // this watcher.
        listeners.clear()
    }

    companion object {
        fun addListener(activity: Activity, listener: LifecycleEventListener) {
            getOrCreateWatcher(activity).listeners.add(listener)
        }

        fun getOrCreateWatcher(activity: Activity): LifecycleWatcherFragment {
            val manager = activity.fragmentManager
            val instance = (manager.findFragmentByTag("plugin.ad.lifecycle.watcher") as? LifecycleWatcherFragment)
            if (instance != null)return instance
            return LifecycleWatcherFragment().also {
                // commitAllowingStateLoss lets this run even after the activity has saved its
                // state, where a plain commit would throw.
                manager.beginTransaction().add(it, "plugin.ad.lifecycle.watcher").commitAllowingStateLoss()
            }
        }
    }
}
