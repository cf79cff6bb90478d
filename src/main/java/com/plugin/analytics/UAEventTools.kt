/*
 * Counts user actions and emits milestone events when configured thresholds are reached. Public
 * entry points map each action to a ua type, an optional key and a value, then call recordEvent.
 * recordEvent fans out to the "loop" and "once" frequencies and to install-age windows.
 * recordFrequency reads threshold lists from AnalyticsStore.uaUniversalPoints. accumulateRecord
 * keeps running totals in AnalyticsStore.mtfEventValue, recordPoints decides how many times each
 * threshold fires, and trackPoint builds the event name passed to sendToPlatforms. Totals and
 * once-flags are changed in place on shared stored JSON, so repeating a call changes what later
 * calls emit.
 */
package com.plugin.analytics

import com.google.analytics.AnalyticsStore
import com.plugins.lib.base.kotlin.optOrSetJsonObject
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException

object UAEventTools {
    /**
     * Each ua string is the first lookup key in uaUniversalPoints and a segment of the emitted
     * event name.
     */
    const val LEVEL_EVENT = "level"
    const val ONLINE_EVENT = "online"
    const val ITEM_EVENT = "item"
    const val REVIVE_EVENT = "revive"
    const val REWARDED_VIDEO_EVENT = "rv"
    const val INTERSTITIAL_EVENT = "int"
    const val SESSION_EVENT = "session"
    const val TASK_EVENT = "task"
    const val ACTIVITY_EVENT = "activity"
    const val LTV_EVENT = "ltv"
    const val CUSTOM_EVENT = "custom"

    // 添加LTV
    @JvmStatic
    fun addLTV(value: Double?) {
        value?.let {
            // Null, zero or negative LTV is ignored; a positive amount is added as a fractional
            // value.
            if (it <= 0) return
            recordEvent(LTV_EVENT, null, it, null)
        }
    }

    // 上线游戏
    @JvmStatic
    fun onLinePlay() {
        // The "min" suffix ends the event name; for example, threshold 10 gives
        // "sdk_ua_online_loop_10min".
        recordEvent(ONLINE_EVENT, null, 1.0, "min")
    }

    // 使用道具
    @JvmStatic
    fun useItem(itemKey: String?) {
        // Unlike levelCompleted, an empty key passes through here. A null key makes
        // recordFrequency read thresholds directly under the frequency.
        recordEvent(ITEM_EVENT, itemKey, 1.0, null)
    }

    // 完成关卡
    @JvmStatic
    fun levelCompleted(levelKey: String?) {
        levelKey?.let {
            if (it.isEmpty()) return
            recordEvent(LEVEL_EVENT, it, 1.0, null)
        }
    }

    // 完成任务
    @JvmStatic
    fun taskCompleted(taskKey: String?) {
        recordEvent(TASK_EVENT, taskKey, 1.0, null)
    }

    // 会话开始
    @JvmStatic
    fun sessionStart() {
        recordEvent(SESSION_EVENT, null, 1.0, null)
    }

    // 完成活动
    @JvmStatic
    fun activityCompleted(rank: Int?) {
        rank?.let {
            if (it <= 0) return
            // For this type the rank is compared directly against thresholds and is never
            // accumulated.
            recordEvent(ACTIVITY_EVENT, null, it.toDouble(), null)
        }
    }

    // 复活
    @JvmStatic
    fun revived() {
        recordEvent(REVIVE_EVENT, null, 1.0, null)
    }

    // 播放完成插屏广告
    @JvmStatic
    fun wint() {
        recordEvent(INTERSTITIAL_EVENT, null, 1.0, null)
    }

    // 播放完成激励广告
    @JvmStatic
    fun wrv() {
        recordEvent(REWARDED_VIDEO_EVENT, null, 1.0, null)
    }

    /**
     * 自定义事件
     */
    @JvmStatic
    fun customEvent(key: String?, value: Double?) {
        value?.let {
            if (it <= 0) return
            recordEvent(CUSTOM_EVENT, key, it, null)
        }
    }

    /**
     * 记录事件
     */
    fun recordEvent(ua: String, eventKey: String?, value: Double, suffix: String?) {
        recordFrequency(ua, "loop", eventKey, value, suffix)
        recordFrequency(ua, "once", eventKey, value, suffix)
        // This is the fractional number of days since AnalyticsStore.installTime. For example, a 60-hour difference
        // gives 2.5, so the 3D through 7D windows are recorded; past 7 days none are.
        val day =
                (System.currentTimeMillis() - AnalyticsStore.installTime) /
                        (60 * 60 * 24 * 1000.0)
        for (days in 1..7) {
            if (day <= days) {
                recordFrequency(ua, "loop_${days}D", eventKey, value, suffix)
                recordFrequency(ua, "once_${days}D", eventKey, value, suffix)
            }
        }
    }

    fun recordFrequency(
            ua: String,
            frequency: String,
            eventKey: String?,
            value: Double,
            suffix: String?
    ) {
        // Nothing is recorded once AnalyticsStore.playDay exceeds 30.
        if (AnalyticsStore.playDay > 30) return
        try {
            // Totals grow only after a non-empty threshold list is found, so types or frequencies
            // with no configuration leave mtfEventValue untouched.
            val types = AnalyticsStore.uaUniversalPoints.optJSONObject(ua) ?: return
            val jsonPoints: JSONArray?
            if (eventKey != null) {
                val items = types.optJSONObject(frequency) ?: return
                jsonPoints = items.optJSONArray(eventKey)
            } else {
                jsonPoints = types.optJSONArray(frequency)
            }
            jsonPoints ?: return
            if (jsonPoints.length() == 0) return
            val sum = if (ACTIVITY_EVENT == ua) value else accumulateRecord(ua, frequency, eventKey, value)
            for (index in 0 until jsonPoints.length()) {
                // A non-numeric entry throws here. The catch below then skips the remaining
                // thresholds, although the total was already updated.
                val point = jsonPoints.getDouble(index)
                recordPoints(ua, frequency, eventKey, point, sum, suffix, value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 累积记录
     */
    fun accumulateRecord(
            ua: String,
            frequency: String,
            eventKey: String?,
            value: Double
    ): Double {
        // If storage fails, 0.0 is returned, and recordPoints treats that as nothing to fire.
        var newValue = 0.0
        try {
            val jsonObject =
                    AnalyticsStore.mtfEventValue
                            .optOrSetJsonObject(ua)
            if (eventKey != null) {
                val frequencyTotals =
                        jsonObject.optOrSetJsonObject(frequency)
                // For example, a stored 4.0 plus a value of 1.0 stores and returns 5.0.
                newValue = frequencyTotals.optDouble(eventKey, 0.0) + value
                frequencyTotals.put(eventKey, newValue)
            } else {
                newValue = jsonObject.optDouble(frequency, 0.0) + value
                jsonObject.put(frequency, newValue)
            }
        } catch (_: Throwable) {}
        return newValue
    }

    @Throws(JSONException::class)
    fun recordPoints(
            ua: String,
            frequency: String,
            key: String?,
            point: Double,
            sum: Double,
            suffix: String?,
            value: Double
    ) {
        // These guards also keep the divisions below from using a zero threshold.
        if (sum == 0.0||point == 0.0) return
        if (frequency.startsWith("loop")) {
            if (ACTIVITY_EVENT == ua) {
                // With no memory of past calls, this fires on every call whose value is at most
                // the threshold.
                if (sum <= point) trackPoint(frequency, ua, key, point,suffix)
            } else {
                // This counts how many multiples of the threshold the addition crossed. For
                // example, point 5, prior total 9, value 3: 12/5=2 minus 9/5=1 gives 1. A single
                // jump of 20 from 0 crosses 4 multiples but is capped to 3.
                val count = ((sum / point).toInt() - (((sum - value) / point).toInt())).coerceAtMost(3)
                for (index in 0 until count) {
                    trackPoint(frequency, ua, key,point,suffix)
                }
            }
        } else if (frequency.startsWith("once")) {
            //is activity
            if (ACTIVITY_EVENT == ua) {
                if (sum <= point) {
                    // The text of the threshold, such as "3.0", is the key of a per-type,
                    // per-frequency flag, so each threshold fires at most once.
                    val pointKey = point.toString()
                    val json =
                            AnalyticsStore.mtfEventValue
                                    .optOrSetJsonObject(ua)
                                    .optOrSetJsonObject(frequency)
                    if (!json.optBoolean(pointKey, false)) {
                        json.put(pointKey, true)
                        trackPoint(frequency, ua, key,point,suffix)
                    }
                }
            } else {
                // This fires only on the call whose addition crosses the threshold. For example,
                // point 10 with a prior total of 8 and value 3 gives 11≥10 and 8<10.
                if (sum >= point && sum - value < point) {
                    trackPoint(frequency, ua, key,point,suffix)
                }
            }
        }
    }

    fun trackPoint(frequency: String, ua: String, key: String?, point: Double, suffix: String?) {
        val keyPart = if (key!=null) "${key}_" else ""
        // LTV keeps fractional thresholds; the others are truncated, so 2.7 becomes 2.
        val value: Number = if (ua == LTV_EVENT) {
            point
        } else {
            point.toInt()
        }
        val suffixPart = suffix ?: ""
        // Every dot is replaced, including dots in the key. For example, ltv, once_3D and 0.5 give
        // "sdk_ua_ltv_once_3D_0_5".
        sendToPlatforms("sdk_ua_${ua}_${frequency}_${keyPart}${value}${suffixPart}".replace(".","_"))
    }

    fun sendToPlatforms(key: String?) {
        // An exception in one send path skips the paths after it for this call.
        try {
            val platform = AnalyticsStore.uaUniversalPointsPlatform
            // Each digit in the AnalyticsStore.uaUniversalPointsPlatform string selects one send path. sendFirebaseEvent then
            // appends "_fba", and the third path looks up an event token by name.
            if (platform.contains("1")) {
                SDKBridge.sendFacebookEvent(key, null)
            }
            if (platform.contains("2")) {
                SDKBridge.sendFirebaseEvent(key, null)
            }
            if (platform.contains("3")) {
                SDKBridge.sendAdjustEventWithName(key)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
