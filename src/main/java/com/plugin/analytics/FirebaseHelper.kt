/*
 * Wraps Firebase app setup, Remote Config and topic-based push subscription behind checks that the
 * Firebase classes are on the classpath. Each check loads its class by name once and caches the
 * result, so a missing optional module turns calls into no-ops or default values instead of
 * class-loading failures. initialize starts the app and a Remote Config fetch; when that fetch
 * completes, activation is scheduled on ThreadPool. Push topic changes also run on ThreadPool, and
 * the default topic name embeds the whole-hour UTC offset.
 */
package com.plugin.analytics

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.plugins.lib.base.ThreadPool
import java.util.Calendar
import kotlin.jvm.JvmStatic

internal object FirebaseHelper {
    /**
     * Kotlin's lazy is synchronized by default, so each Class.forName probe runs at most once,
     * even when first read from several threads.
     */
    private val appInitEnabled = lazy { runCatching { Class.forName("com.google.firebase.FirebaseApp") }.isSuccess }
    private val messagingEnabled = lazy { runCatching { Class.forName("com.google.firebase.messaging.FirebaseMessaging") }.isSuccess }
    private val remoteConfigEnabled = lazy { runCatching { Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig") }.isSuccess }

    fun initialize(context: Context) {
        if (isAppInitEnabled()) {
            FirebaseApp.initializeApp(context)
        }
        if (isRemoteConfigEnabled()) {
            // fetch(60L) accepts cached values up to 60 seconds old; the completion listener fires
            // on success and failure alike, so activation is scheduled either way.
            FirebaseRemoteConfig.getInstance()
                .fetch(60L)
                .addOnCompleteListener(::onFetchComplete)
        }
    }

    private fun isAppInitEnabled(): Boolean {
        return appInitEnabled.value
    }

    private fun isMessagingEnabled(): Boolean {
        return messagingEnabled.value
    }

    private fun isRemoteConfigEnabled(): Boolean {
        return remoteConfigEnabled.value
    }

    private fun canUseMessaging(): Boolean {
        return isAppInitEnabled() && isMessagingEnabled()
    }

    private fun canUseRemoteConfig(): Boolean {
        return isAppInitEnabled() && isRemoteConfigEnabled()
    }

    private fun onFetchComplete(ignored: Task<*>) {
        ThreadPool.addTask(::activateRemoteConfig)
    }

    private fun activateRemoteConfig() {
        FirebaseRemoteConfig.getInstance().activate()
    }

    @JvmStatic
    fun setPushStatus(open: Boolean) {
        // In a +05:30 zone getGMT returns 5, which gives the topic "daily1_5".
        setPushStatus(open, "daily1_${getGMT()}")
    }

    @JvmStatic
    fun setPushStatus(open: Boolean, channel: String) {
        if (!canUseMessaging()) {
            return
        }

        ThreadPool.addTask { updateTopicSubscription(open, channel) }
    }

    private fun updateTopicSubscription(enabled: Boolean, topic: String) {
        if (enabled) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
            return
        }
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
    }

    @JvmStatic
    fun getRemoteBoolean(key: String): Boolean {
        // Without FirebaseApp or Remote Config on the classpath this returns false; the other
        // getters likewise fall back to 0.0, 0L and an empty string.
        if (!canUseRemoteConfig()) {
            return false
        }
        return FirebaseRemoteConfig.getInstance().getBoolean(key)
    }

    @JvmStatic
    fun getRemoteDouble(key: String): Double {
        if (!canUseRemoteConfig()) {
            return 0.0
        }
        return FirebaseRemoteConfig.getInstance().getDouble(key)
    }

    @JvmStatic
    fun getRemoteLong(key: String): Long {
        if (!canUseRemoteConfig()) {
            return 0L
        }
        return FirebaseRemoteConfig.getInstance().getLong(key)
    }

    @JvmStatic
    fun getRemoteString(key: String): String {
        if (!canUseRemoteConfig()) {
            return ""
        }
        return FirebaseRemoteConfig.getInstance().getString(key)
    }

    @JvmStatic
    fun getGMT(): Int {
        var offsetSeconds = 0
        try {
            // getOffset returns milliseconds for the given instant (now); dividing by 1000 gives
            // seconds. On failure the result stays 0.
            offsetSeconds = Calendar.getInstance().timeZone.getOffset(System.currentTimeMillis()) / 1000
        } catch (ignored: Exception) {
        }
        // Integer division truncates toward zero: +05:30 is 19800 s and gives 5, while -03:30 is
        // -12600 s and gives -3.
        return offsetSeconds / 3600
    }
}
