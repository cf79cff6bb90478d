/*
 * Follows activity start and stop callbacks to mark app sessions: the first activity started opens
 * a session and the last one stopped closes it. The first session also starts a repeating timer
 * and requests the Firebase instance id and the advertising id. Their callbacks report new-session
 * and new-device events, while later sessions report new_session directly. Each timer tick adds to
 * the session length and, while the store's online flag is set, to an online time. That time is
 * kept as whole minutes plus leftover seconds, restored from and saved back to AnalyticsStore.
 */
package com.google.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.plugin.analytics.SDKBridge
import com.plugin.analytics.UAEventTools
import com.plugins.lib.base.ThreadPool
import com.plugins.lib.base.TimerTools
import com.plugins.lib.base.kotlin.AppUtil
import io.sentry.Sentry
import org.json.JSONObject

object SessionTracker : Application.ActivityLifecycleCallbacks {

        /**
         * Number of started but not yet stopped activities; 0 means no session is open.
         */
        private var activeCount = 0
    /**
     * Timer ticks since the current session opened; reset in startSession and after a
     * close-session report.
     */
    private var sessionTime = 0

    fun persistStartData() {
        AnalyticsStore.saveStartData()
    }

    private var onlineSeconds: Int = 0

    private var onlineMinutes: Double = 0.0
    /**
     * True until the first session calls start, so the timer and id requests run once per process.
     */
    private var firstLaunch: Boolean = true
        private var launchClassName: String = ""

    private var viewEventEnabled: Boolean = true

    fun initialize(application: Application) {
        viewEventEnabled = AppUtil.getMetaBoolean("sdk_view_event", true)
        launchClassName = AppUtil.getLaunchClassName()
        application.registerActivityLifecycleCallbacks(this)
    }

    fun noActivitiesStarted() = activeCount == 0

    /** Whether the timer and the id requests have started. */
    fun isInitialized() = !firstLaunch

    fun start() {
        firstLaunch = false
        initIdentifiers()
    }

    fun endSession() {
        // Sessions shorter than two ticks send no close event and keep their tick count until the
        // next startSession resets it.
        if (sessionTime >= 2) {
            val event = JSONObject().apply {
                runCatching {
                    put("sdk_session_time", sessionTime)
                }
            }
            AnalyticsEventLogger.track("sdk_close_session", event.toString())
            sessionTime = 0
        }
        AnalyticsStore.isOnLinePlay = false
        saveOnlineStats()
    }

    fun saveOnlineStats() {
        AnalyticsStore.onlineCount = onlineSeconds
        AnalyticsStore.onlineAllTime = onlineMinutes
        // The store fields are assigned on the calling thread; only persisting them is queued on
        // the thread pool.
        ThreadPool.addTask(SessionTracker::persistStartData)
    }

    fun startTimer() {
        TimerTools.startTimer(SessionTracker::onTimerTick)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    /**
     * Only the change from 0 to 1 opens a session, so moving between activities, where the next
     * starts before the previous stops, keeps one session.
     */
    override fun onActivityStarted(activity: Activity) {
        if (activeCount == 0) {
            startSession()
        }
        activeCount++
        if (viewEventEnabled && activity.localClassName != launchClassName) {
            val event = JSONObject().apply {
                runCatching {
                    put("sdk_view_name", activity.localClassName)
                    put("sdk_view_action", "open")
                }
            }
            AnalyticsEventLogger.track("sdk_view_event", event.toString())
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // endSession runs before the close view event, so the last activity's close event is
        // tracked after sdk_close_session.
        activeCount--
        if (activeCount == 0) {
            endSession()
        }
        if (viewEventEnabled && activity.localClassName != launchClassName) {
            val event = JSONObject().apply {
                runCatching {
                    put("sdk_view_name", activity.localClassName)
                    put("sdk_view_action", "close")
                }
            }
            AnalyticsEventLogger.track("sdk_view_event", event.toString())
        }
    }

    fun onAdvertisingIdReceived(adId: String?) {
        // On first launch this callback, not startSession, reports new_session; a device not yet
        // marked old also gets new_device first.
        if (!AnalyticsStore.isOldDevice) {
            AnalyticsEventLogger.track("new_device", null)
            AnalyticsStore.saveStartData()
        }
        AnalyticsEventLogger.track("new_session", null)
    }

    /**
     * Example: 3.0 stored minutes and 30 leftover ticks give 3.5.
     */
    fun totalOnlineMinutes() = onlineMinutes + (onlineSeconds / 60.0)

    fun onFirebaseInstanceId(instanceId: String?) {
        val firebaseBundle = Bundle().apply {
            putString("sdk_firebase_u_id", instanceId)
        }
        SDKBridge.sendFirebaseEvent("new_session", firebaseBundle)
        JSONObject().apply {
            runCatching {
                put("firebase_u_id", instanceId)
            }
        }.let { firebaseProps ->
            AnalyticsEventLogger.userSetOnce(firebaseProps)
        }
        // A null id is tagged as an empty string.
        Sentry.setTag("sdk_firebase_u_id", instanceId.orEmpty())
    }

    fun initIdentifiers() {
        startTimer()
        FirebaseAnalyticsWrapper.fetchAppInstanceId(SessionTracker::onFirebaseInstanceId)
        AppUtil.requestAdvertisingId(SessionTracker::onAdvertisingIdReceived)
    }

    fun onTimerTick(tick: String?) {
        sessionTime++
        if (AnalyticsStore.isOnLinePlay) {
            onlineSeconds++
            if (onlineSeconds >= 60) {
                // onlineSeconds rises by one per tick, so this branch sees exactly 60, moves one
                // whole minute and leaves 0.
                onlineMinutes += onlineSeconds / 60
                onlineSeconds %= 60
                UAEventTools.onLinePlay()
            }
        }
    }

    fun startSession() {
        sessionTime = 0
        if (firstLaunch) {
            start()
        } else {
            AnalyticsEventLogger.track("new_session", null)
        }
        AnalyticsStore.isOnLinePlay = true
        // Online counters are reloaded from the store, continuing from what saveOnlineStats last
        // wrote.
        onlineSeconds = AnalyticsStore.onlineCount
        onlineMinutes = AnalyticsStore.onlineAllTime
    }
}
