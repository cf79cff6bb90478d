/*
 * Forwards analytics calls to AnalyticsEventLogger, FacebookAnalytics, FirebaseAnalyticsWrapper
 * and the Adjust SDK. It reads identifiers, event-name mappings and Adjust event tokens from
 * AnalyticsStore. Event senders first drop empty keys, then fan out: sendEvent and
 * sendFacebookEvent look up AnalyticsStore.refParams to send a second, mapped name to Facebook,
 * and sendAdjustEventWithName resolves a token before building an AdjustEvent. Single-key property
 * setters wrap the pair in a JSONObject and pass it to the bulk variant, which ignores null or
 * empty objects. startABTest filters a JSON array of test entries, stores the kept ones as a super
 * property under sdk_tests and tracks them as one event.
 */
package com.plugin.analytics

import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.analytics.AnalyticsConfigManager
import com.google.analytics.AnalyticsEventLogger
import com.google.analytics.AnalyticsInitializer
import com.google.analytics.AnalyticsStore
import com.google.analytics.FacebookAnalytics
import com.google.analytics.FirebaseAnalyticsWrapper
import com.plugins.lib.base.kotlin.asJsonToBundle
import java.math.BigDecimal
import java.util.Currency
import org.json.JSONArray
import org.json.JSONObject

object SDKBridge {
    fun getDeviceId(): String? {
        return AnalyticsStore.deviceId
    }

    fun getUserId(): String? {
        return AnalyticsStore.userId
    }

    fun getUserDistinctId(): String? {
        return AnalyticsEventLogger.distinctId()
    }

    fun getThinkingDataDeviceId(): String? {
        return AnalyticsEventLogger.deviceId()
    }

    fun getTDPresetProperty(): String? {
        return AnalyticsEventLogger.presetProperties()
    }

    fun getAdjustEventToken(eventName: String?): String {
        // A name with no mapping yields an empty string rather than null, which
        // sendAdjustEventWithToken treats as nothing to send.
        return AnalyticsStore.adjustEventTokens.optString(eventName)
    }

    fun requestAdConfig(debug: Boolean, tags: List<String>, onResult: (JSONObject) -> Unit) {
        AnalyticsConfigManager.fetchTags(debug, tags, onResult)
    }

    /**
     * 发送事件
     */
    fun sendEvent(key: String, json: String?) {
        if (key.isEmpty()) return
        // The mapped name, if any, goes to Facebook with the JSON as a Bundle, while the
        // original key always goes to ThinkingData.
        val mappedEvent = AnalyticsStore.refParams[key] as String?
        if (!mappedEvent.isNullOrEmpty()) {
            FacebookAnalytics.logEvent(mappedEvent, json.asJsonToBundle())
        }
        AnalyticsEventLogger.track(key, json)
    }

    /**
     * 发送思考数据事件
     */
    fun sendThinkingDataEvent(key: String, json: String?) {
        AnalyticsEventLogger.track(key, json)
    }

    /**
     * 发送 Firebase 事件
     */
    fun sendFirebaseEvent(key: String?, bundle: Bundle?) {
        if (key == null || key.isEmpty()) return
        // The suffix is always appended, so key "level" is logged as "level_fba";
        // sendFirebaseStandardEvent below passes the key unchanged and has no empty-key guard.
        FirebaseAnalyticsWrapper.logEvent("${key}_fba", bundle)
    }

    /**
     * 发送 Firebase 标准事件
     */
    fun sendFirebaseStandardEvent(key: String?, bundle: Bundle?) {
        FirebaseAnalyticsWrapper.logEvent(key, bundle)
    }

    /**
     * 设置 Firebase 用户属性
     */
    fun setFirebaseUserProperty(key: String?, value: String?) {
        FirebaseAnalyticsWrapper.setUserProperty(key, value)
    }

    /**
     * 发送 Facebook 事件
     */
    fun sendFacebookEvent(key: String?, bundle: Bundle?) {
        if (key.isNullOrEmpty()) return
        // The original key is logged first, and a mapped name is logged as well with the same
        // bundle, so one call can produce two Facebook events.
        FacebookAnalytics.logEvent(key, bundle)

        val mappedEvent = AnalyticsStore.refParams[key] as String?
        if (!mappedEvent.isNullOrEmpty()) {
            FacebookAnalytics.logEvent(mappedEvent, bundle)
        }
    }

    /**
     * 发送 Facebook 事件（带 valueToSum）
     */
    fun sendFacebookEvent(key: String, valueToSum: Double, bundle: Bundle?) {
        // This overload has no empty-key guard and does not consult refParams.
        FacebookAnalytics.logValueEvent(key, valueToSum, bundle)
    }

    /**
     * 发送购买事件
     */
    fun sendPurchaseEvent(price: Double, currency: String?, parameters: String?) {
        // Facebook is sent first; the Adjust step returns silently when no IAP token is
        // configured.
        sendFacebookPurchaseEvent(price, currency, parameters)
        sendAdjustPurchaseEvent(price, currency)
    }

    /**
     * 发送 Facebook 购买事件
     */
    fun sendFacebookPurchaseEvent(price: Double, currency: String?, parameters: String?) {
        // BigDecimal.valueOf goes through Double.toString, so 0.99 stays 0.99 instead of its long
        // binary expansion.
        val value = BigDecimal.valueOf(price)
        // A null or unknown currency code makes Currency.getInstance throw; runCatching turns that
        // into a null currency, which is still passed to logPurchase.
        val currencyInstance = runCatching { Currency.getInstance(currency) }.getOrNull()
        val params = parameters.asJsonToBundle()
        FacebookAnalytics.logPurchase(value, currencyInstance, params)
    }

    /**
     * 发送 Adjust 购买事件
     */
    fun sendAdjustPurchaseEvent(price: Double, currency: String?) {
        // Without a non-empty value from AnalyticsInitializer.getAdjustIap(), no purchase event is tracked.
        if (AnalyticsInitializer.getAdjustIap().isNullOrEmpty()) return
        val adjustEvent = AdjustEvent(AnalyticsInitializer.getAdjustIap())
        adjustEvent.setRevenue(price, currency)
        Adjust.trackEvent(adjustEvent)
    }

    /**
     * 发送 Facebook 购买事件（带事件名称）
     */
    fun sendFacebookPurchaseEventWithName(eventName: String?, currentValue: Double, currency: String?) {
        // Only a key present in the AnalyticsStore.refParams map triggers the purchase event, and eventName
        // itself is not sent.
        if (AnalyticsStore.refParams.containsKey(eventName)) {
            // Parameters are null here, so this purchase carries no extra Bundle values.
            sendFacebookPurchaseEvent(currentValue, currency, null)
        }
    }

    /**
     * 发送 Adjust 事件
     */
    fun sendAdjustEvent(adjustEvent: AdjustEvent?) {
        if (adjustEvent == null) return
        Adjust.trackEvent(adjustEvent)
    }

    /**
     * 发送 Adjust 事件（通过事件名称）
     */
    fun sendAdjustEventWithName(eventName: String?) {
        if (eventName.isNullOrEmpty()) return
        // An unmapped name gives "" and stops in sendAdjustEventWithToken without tracking.
        val eventToken = getAdjustEventToken(eventName)
        sendAdjustEventWithToken(eventToken)
    }

    /**
     * 发送 Adjust 事件（通过事件 Token）
     */
    fun sendAdjustEventWithToken(eventToken: String?) {
        if (eventToken.isNullOrEmpty()) return
        sendAdjustEvent(AdjustEvent(eventToken))
    }

    /**
     * 设置用户属性
     */
    fun setUserProperty(key: String, value: String?) {
        if (key.isEmpty()) return
        // In org.json, putting a null value removes the key, so a null value leaves the object
        // empty and setUserProperties returns early. Any exception is swallowed here.
        runCatching {
            JSONObject().also {
                it.put(key, value)
                setUserProperties(it)
            }
        }
        // This runs even when the block above failed or sent nothing, so a null value still
        // reaches Firebase.
        setFirebaseUserProperty(key, value)
    }

    /**
     * 设置用户属性（JSON）
     */
    fun setUserProperties(jsonObject: JSONObject?) {
        if (jsonObject == null || jsonObject.length() == 0) return
        AnalyticsEventLogger.userSet(jsonObject)
    }

    /**
     * 设置首次属性
     */
    fun setOnceProperties(jsonObject: JSONObject?) {
        if (jsonObject == null || jsonObject.length() == 0) return
        AnalyticsEventLogger.userSetOnce(jsonObject)
    }

    /**
     * 设置累加属性
     */
    fun setAddedProperty(key: String?, addValue: Number?) {
        if (key.isNullOrEmpty() || addValue == null) {
            return
        }
        // Exceptions from building or sending the object are swallowed, and then nothing is added.
        runCatching {
            JSONObject().also {
                it.put(key, addValue)
                setAddedProperties(it)
            }
        }
    }

    /**
     * 设置累加属性（JSON）
     */
    fun setAddedProperties(jsonObject: JSONObject?) {
        if (jsonObject == null || jsonObject.length() == 0) return
        AnalyticsEventLogger.userAdd(jsonObject)
    }

    /**
     * 设置公共事件属性，g_tests 中各项的 keys 字段会被移除
     */
    fun setTDPublicEventProperties(jsonString: String?) {
        if (jsonString == null) return
        runCatching {
            // Input that is not a JSON object makes the constructor throw; the outer runCatching
            // swallows it and no super properties are set.
            val properties = JSONObject(jsonString)
            properties.optJSONArray("g_tests")?.let { arr ->
                runCatching {
                    // If an element is not an object, getJSONObject throws and the inner
                    // runCatching ends the loop there. Later entries keep their "keys", but the
                    // properties are still stored.
                    for (i in 0 until arr.length()) {
                        val obj = arr.getJSONObject(i)
                        obj.remove("keys")
                    }
                }
            }
            AnalyticsEventLogger.setSuperProperties(properties)
        }
    }

    /**
     * 清除公共属性
     */
    fun clearTDPublicEventProperty(property: String?) {
        if (property.isNullOrEmpty()) return
        AnalyticsEventLogger.unsetSuperProperty(property)
    }

    /**
     * 清除所有公共属性
     */
    fun clearTDPublicEventProperties() {
        AnalyticsEventLogger.clearSuperProperties()
    }

    /**
     * 启动 A/B 测试
     */
    fun startABTest(json: String?): String? {
        // Null or empty input clears sdk_tests and returns the input as given, so null stays null.
        if (json.isNullOrEmpty()) {
            clearTDPublicEventProperty("sdk_tests")
            return json
        }
        return runCatching {
            // Input that is not an array throws, and getOrDefault turns that into "[]".
            val arr = JSONArray(json)
            if (arr.length() == 0) {
                clearTDPublicEventProperty("sdk_tests")
                // runCatching is inline, so this returns from startABTest itself, handing back the
                // empty array text unchanged.
                return json
            }
            val list = JSONArray()
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue

                // Both fields must be non-empty. For example, {"test":"a"} without a groupName is
                // dropped.
                if (item.optString("test").length <= 0 || item.optString("groupName").length <= 0) {
                    continue
                }
                // The kept item is modified in place before it is added to the output list.
                item.remove("keys")
                list.put(item)
            }
            if (list.length() == 0) {
                // Unlike empty input, this path leaves any existing sdk_tests property in place.
                return@runCatching "[]"
            } else {
                val jsonObject = JSONObject()
                jsonObject.put("sdk_tests", list)
                jsonObject.toString().also {
                    // The {"sdk_tests":[...]} text is parsed again by setTDPublicEventProperties,
                    // then the same text is tracked as the sdk_ab_testing event.
                    setTDPublicEventProperties(it)
                    AnalyticsEventLogger.track("sdk_ab_testing", it)
                }

                // The filtered array is returned. For example, three entries with one missing
                // groupName return a two-entry array.
                return@runCatching list.toString()
            }
        }.getOrDefault("[]")
    }
}
