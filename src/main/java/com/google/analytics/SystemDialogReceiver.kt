/*
 * Listens for the close-system-dialogs broadcast and starts SessionTracker when the reason is
 * "recentapps" and the tracker is not yet initialized. register creates at most one receiver per
 * process and registers it on the application context.
 */
package com.google.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

// Starts the session tracker when the recent-apps dialog is shown, unless it is already initialized.
class SystemDialogReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val reason = intent.getStringExtra("reason")
        // Broadcasts without a reason extra are ignored.
        if (reason.isNullOrEmpty()) return
        if (reason != "recentapps") return
        if (!SessionTracker.isInitialized()) {
            SessionTracker.start()
        }
    }

    companion object {
        private var instance: SystemDialogReceiver? = null

        fun register(context: Context) {
            // The stored instance keeps repeated calls from registering a second receiver.
            if (instance != null) return
            instance = SystemDialogReceiver()
            // From Android 13 the flags overload is used, and RECEIVER_NOT_EXPORTED keeps other
            // apps from sending to this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.applicationContext.registerReceiver(
                    instance,
                    IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"),
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                context.applicationContext.registerReceiver(
                    instance,
                    IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS")
                )
            }
        }
    }
}
