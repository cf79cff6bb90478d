/*
 * Exposes a static facade, callable from Java through @JvmStatic, that forwards configuration
 * requests, deep-link lookup, user identity, ad-placement events, purchase events and user
 * properties to the analytics components and SDKBridge. Most methods pass their arguments straight
 * through. The few that add logic either reject empty keys or ids before forwarding, or rebuild
 * the input into a tracked event. The deferred deep link fetched by requestDeepLink is written to
 * AnalyticsStore, so the deepLink getter reflects it only after that callback has run. All
 * ad-placement methods funnel into sendSenseEvent, which builds one JSON payload per call.
 */
package com.plugin.analytics

import android.os.Bundle
import android.text.TextUtils
import com.adjust.sdk.OnAttributionChangedListener
import com.google.analytics.AnalyticsConfigManager
import com.google.analytics.AnalyticsEventLogger
import com.google.analytics.AnalyticsInitializer
import com.google.analytics.AnalyticsStore
import com.google.analytics.FacebookAnalytics
import com.google.analytics.FirebaseAnalyticsWrapper
import com.google.analytics.SessionTracker
import com.plugins.lib.base.NetWorkListener
import com.plugins.lib.base.OnCallBackDelegate
import com.plugins.lib.base.OnCallBackListener
import org.json.JSONObject
import kotlin.jvm.JvmStatic

object AnalyticsControl {
    @JvmStatic
    fun requestConstConfig(debug: Boolean, paramJson: String?, callback: OnCallBackListener) {
        AnalyticsConfigManager.fetchConfig(debug, paramJson, callback)
    }
    @JvmStatic
    fun requestTagMessage(debug: Boolean, onCallBackDelegate: OnCallBackDelegate?) {
        // Adapts the network listener to the delegate; with a null delegate the request is still
        // sent, but both outcomes are dropped.
        AnalyticsConfigManager.postTagInfo(debug, object : NetWorkListener {
            override fun onRequestSuccess(data: String) {
                onCallBackDelegate?.onSuccess(data)
            }

            override fun onRequestFailed(code: Int, msg: String?) {
                onCallBackDelegate?.onFailure(code, msg)
            }
        })
    }
    @JvmStatic
    fun requestDeepLink(listener: OnCallBackListener?) {
        FacebookAnalytics.fetchDeferredLink { deeplink ->
            notifyCallBack(listener, deeplink)
        }
    }
    private fun notifyCallBack(onCallBackListener: OnCallBackListener?, deeplink: String?) {
        // The store receives an empty string in place of null, while the listener below still gets
        // the raw value, which may be null.
        val safeDeeplink = deeplink ?: ""
        AnalyticsStore.deepLinkUrl = safeDeeplink
        // Persists the start data before the listener is notified, so the fetched link is already
        // saved when the callback runs.
        AnalyticsStore.saveStartData()
        if (onCallBackListener != null) {
            onCallBackListener.onCallBack(deeplink)
        }
    }
    @JvmStatic
    val deepLink: String?
        get() {
            return AnalyticsStore.deepLinkUrl
        }
    @JvmStatic
    var userId: String?
        get() = AnalyticsStore.userId
        set(id) {
            // Null or empty ids are ignored, which leaves the previous id in the store and in each
            // SDK unchanged.
            if (id == null || id.isEmpty()) {
                return
            }
            // The id goes to Facebook, Firebase and the login event before it is stored, so the
            // getter returns it only after all three calls have returned.
            FacebookAnalytics.setUserId(id)
            FirebaseAnalyticsWrapper.setUserId(id)
            AnalyticsEventLogger.login(id)
            AnalyticsStore.userId = id
        }
    @JvmStatic
    fun setAdjustCallBack(callback: OnAttributionChangedListener?) {
        AnalyticsInitializer.getAttributionListener().setDelegate(callback)
    }
    @JvmStatic
    fun sendAdSenseShow(
        senseName: String
    ) {
        // A placement alone is tracked without a button suffix, e.g. sense "shop" with action
        // "show".
        sendSenseEvent(senseName, "show")
    }
    @JvmStatic
    fun sendAdSenseShowAd(
        senseName: String, buttonName: String
    ) {
        sendSenseEvent(senseName + "_" + buttonName, "show_ad")
    }
    @JvmStatic
    fun sendAdSenseButtonShow(
        senseName: String, buttonName: String
    ) {
        sendSenseEvent(senseName + "_" + buttonName, "show")
    }
    @JvmStatic
    fun sendAdSenseButtonClick(
        senseName: String, buttonName: String
    ) {
        sendSenseEvent(senseName + "_" + buttonName, "click")
    }
    @JvmStatic
    fun sendAdSenseRewarded(
        senseName: String, buttonName: String
    ) {
        sendSenseEvent(senseName + "_" + buttonName, "done")
    }

    @JvmStatic
    fun sendThinkingDataEvent(key: String?, json: String?) {
        // Null or empty keys are dropped here; the json may still be null and is forwarded as is.
        if (key == null || key.isEmpty()) {
            return
        }
        SDKBridge.sendThinkingDataEvent(key, json)
    }

    @JvmStatic
    fun sendFirebaseEvent(key: String?, bundle: Bundle?) {
        SDKBridge.sendFirebaseEvent(key, bundle)
    }

    @JvmStatic
    fun sendFirebaseStandardEvent(key: String?, bundle: Bundle?) {
        SDKBridge.sendFirebaseStandardEvent(key, bundle)
    }
    @JvmStatic
    fun sendFacebookEvent(key: String?, bundle: Bundle?) {
        SDKBridge.sendFacebookEvent(key, bundle)
    }
    @JvmStatic
    fun sendPurchaseEvent(price: Double, currency: String?, parameters: String?) {
        // The same purchase is sent to both Facebook and Adjust; only the Facebook call receives
        // the extra parameters string.
        SDKBridge.sendFacebookPurchaseEvent(price, currency, parameters)
        SDKBridge.sendAdjustPurchaseEvent(price, currency)
    }
    @JvmStatic
    fun sendAdjustEventWithName(eventName: String?) {
        SDKBridge.sendAdjustEventWithName(eventName)
    }
    @JvmStatic
    fun sendAdjustEventWithToken(eventToken: String?) {
        SDKBridge.sendAdjustEventWithToken(eventToken)
    }

    @JvmStatic
    fun startABTest(json: String?): String? {
        return SDKBridge.startABTest(json)
    }

    @JvmStatic
    fun setAddedProperty(key: String?, addValue: Number?) {
        SDKBridge.setAddedProperty(key, addValue)
    }

    @JvmStatic
    fun setAddedProperties(jsonObject: JSONObject?) {
        SDKBridge.setAddedProperties(jsonObject)
    }

    @JvmStatic
    fun setOnceProperties(jsonObject: JSONObject?) {
        SDKBridge.setOnceProperties(jsonObject)
    }
    @JvmStatic
    fun setUserProperties(jsonObject: JSONObject?) {
        SDKBridge.setUserProperties(jsonObject)
    }

    @JvmStatic
    fun setFirebaseUserProperty(key: String?, value: String?) {
        SDKBridge.setFirebaseUserProperty(key, value)
    }

    @JvmStatic
    fun setTDPublicEventProperties(jsonString: String?) {
        SDKBridge.setTDPublicEventProperties(jsonString)
    }

    @JvmStatic
    fun clearTDPublicEventProperties() {
        SDKBridge.clearTDPublicEventProperties()
    }

    @JvmStatic
    fun clearTDPublicEventProperty(property: String?) {
        SDKBridge.clearTDPublicEventProperty(property)
    }
    @JvmStatic
    fun getOnlineTime(): Double {
        return SessionTracker.totalOnlineMinutes()
    }
    @JvmStatic
    fun getUserDistinctId(): String? {
        return SDKBridge.getUserDistinctId()
    }
    @JvmStatic
    fun getTDPresetProperty(): String? {
        return SDKBridge.getTDPresetProperty()
    }
    fun sendSenseEvent(sense_name: String?, sense_action: String?) {
        // TextUtils.isEmpty treats null as empty, so a null or empty name or action sends nothing.
        if (TextUtils.isEmpty(sense_name) || TextUtils.isEmpty(sense_action)) {
            return
        }
        val payload = JSONObject()
        // runCatching absorbs any JSONException from put, and the event is still tracked with
        // whatever keys were set.
        runCatching {
            payload.put("sdk_rv_sense", sense_name)
            payload.put("sdk_rv_act", sense_action)
        }
        // For sendAdSenseButtonClick("shop", "coin") this tracks "sdk_rv_event" with payload
        // {"sdk_rv_sense":"shop_coin","sdk_rv_act":"click"}.
        AnalyticsEventLogger.track("sdk_rv_event", payload.toString())
    }
}
