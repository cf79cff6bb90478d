/*
 * Fetches ad and app configuration from remote endpoints and applies it to AnalyticsStore, falling
 * back to locally saved data when a request fails or its response does not parse. fetchTags first
 * posts user identifiers to a tag endpoint and turns the reply into lowercase "key:value" tags. It
 * then posts device info plus those tags to the ad endpoint. fetchConfig posts device info with a
 * caller-supplied body. Both paths save the raw response, extract the "ConfigConstant" section,
 * call saveConfig and then pass a result to the callback.
 */
package com.google.analytics

import com.adjust.sdk.Adjust
import com.plugin.analytics.SDKBridge
import com.plugins.lib.base.NetWorkHelper
import com.plugins.lib.base.NetWorkListener
import com.plugins.lib.base.OnCallBackListener
import com.plugins.lib.base.kotlin.AppUtil
import com.plugins.lib.base.kotlin.toJson
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

// Manages the analytics configuration, remote fetching, caching, and saving.
object AnalyticsConfigManager {
    /**
     * ConfigConstant string from the latest fetchTags outcome; fetchConfig returns it directly on
     * a cache hit but never writes it.
     */
    private var cachedResult: String? = null
    /**
     * Set only by fetchTags; while null it never equals the Boolean passed to fetchConfig, so the
     * cache is skipped until fetchTags has run.
     */
    private var lastIsDebug: Boolean? = null
    /**
     * Lazy, so the class lookup runs once, on the first saveConfig that needs it.
     */
    private val adControllerAvailable = lazy { AppUtil.canGetClass("com.plugin.sdk.AdController") }

    fun setCachedResult(result: String?) {
        cachedResult = result
    }

    /**
     * Serializes calls so one call's store updates, flush and refresh do not interleave with
     * another's.
     */
    @Synchronized
    fun saveConfig(isAdConfig: Boolean, config: JSONObject) {
        // Ad config is applied fully; groupC is read only while it still holds the string "null",
        // then state is flushed and refreshed.
        if (isAdConfig) {
            AnalyticsStore.applyConfig(config)
            if (AnalyticsStore.groupC == "null") {
                AnalyticsStore.readGroupC(config)
            }
            ConfigUpdater.flushState()
            ConfigUpdater.refresh()
            return
        }
        // App config with the AdController class present only updates groupC, without applyConfig
        // or refresh.
        if (isAdControllerPresent()) {
            AnalyticsStore.readGroupC(config)
            ConfigUpdater.flushState()
            return
        }
        AnalyticsStore.applyConfig(config)
        AnalyticsStore.readGroupC(config)
        ConfigUpdater.flushState()
        ConfigUpdater.refresh()
    }

    private fun isAdControllerPresent(): Boolean = adControllerAvailable.value

    // Prepare the "ConfigConstant" JSON string, optionally marking local data.
    private fun prepareConfigJson(data: JSONObject, isLocal: Boolean): String? {
        // Yields null when there is no ConfigConstant object; the marker goes into that nested
        // object, so the string carries "_localData":true.
        return data.optJSONObject("ConfigConstant")?.apply {
            if (isLocal) {
                try {
                    put("_localData", true)
                } catch (e: Throwable) {
                }
            }
        }?.toString()
    }

    fun fetchTags(isDebug: Boolean, initialTags: List<String>, callback: (JSONObject) -> Unit) {
        lastIsDebug = isDebug
        // A mutable copy lets tag results be appended without touching the caller's list.
        val tags = mutableListOf<String>().apply { addAll(initialTags) }
        // Deferred so the device-info request starts only after the tag request ends, success or
        // failure, carrying the tags gathered so far.
        val requestConfig = {
            postDeviceInfo(isDebug, JSONObject(), tags, object : NetWorkListener {
                override fun onRequestSuccess(data: String) {
                    // The raw response is saved only after it parses; otherwise saved ad data is
                    // used instead.
                    val successResult = try {
                        val configJson = JSONObject(data)
                        AnalyticsStore.saveAdData(data)
                        setCachedResult(prepareConfigJson(configJson, isLocal = false))
                        configJson
                    } catch (ex: Exception) {
                        val local = AnalyticsStore.readAdData().toJson()
                        setCachedResult(prepareConfigJson(local, isLocal = true))
                        local
                    }
                    saveConfig(true, successResult)
                    // The callback receives the whole JSON object, not just the ConfigConstant
                    // part.
                    callback(successResult)
                }

                override fun onRequestFailed(code: Int, msg: String?) {
                    val local = AnalyticsStore.readAdData().toJson()
                    val failedResult = prepareConfigJson(local, isLocal = true)
                    setCachedResult(failedResult)
                    saveConfig(true, local)
                    callback(local)
                }
            })
        }
        postTagInfo(isDebug, object : NetWorkListener {
            override fun onRequestSuccess(response: String) {
                try {
                    // The "data" value is read as a string and parsed again as an object; any
                    // failure stops tag collection but keeps tags already added.
                    val responseJson = JSONObject(response).getString("data")
                    val dataObj = JSONObject(responseJson)
                    val keys = dataObj.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val value = dataObj.get(key)
                        // Example: {"level":["A","b"],"vip":"Yes"} adds "level:a", "level:b" and
                        // "vip:yes"; empty-string values are skipped.
                        if (value is JSONArray) {
                            val len = value.length()
                            for (j in 0 until len) {
                                val item = value.get(j)
                                if (item != null && item != "") {
                                    tags.add((key + ":" + item).lowercase(Locale.ROOT))
                                }
                            }
                        } else if (value != "") {
                            tags.add((key + ":" + value).lowercase(Locale.ROOT))
                        }
                    }
                } catch (e: Throwable) {
                }
                requestConfig()
            }

            // On tag failure the config request still runs with only the initial tags.
            override fun onRequestFailed(code: Int, msg: String?) = requestConfig()
        })
    }

    fun fetchConfig(isDebug: Boolean, requestBody: String?, callback: OnCallBackListener) {
        // A null, empty or invalid body becomes an empty object.
        val body = runCatching { JSONObject(requestBody ?: "") }.getOrDefault(JSONObject())
        // The cache is used only with a non-empty cached string, an empty body and the same debug
        // flag as the last fetchTags.
        if (cachedResult?.isNotEmpty() == true && body.length() == 0 && lastIsDebug == isDebug) {
            callback.onCallBack(cachedResult)
            return
        }
        postDeviceInfo(isDebug, body, emptyList(), object : NetWorkListener {
            override fun onRequestSuccess(result: String) {
                // On a parse failure, saved app data replaces the response for both saveConfig and
                // the callback.
                val (config, successResult) = try {
                    val parsed = JSONObject(result)
                    AnalyticsStore.saveAppData(result)
                    parsed to prepareConfigJson(parsed, isLocal = false)
                } catch (e: Exception) {
                    val local = AnalyticsStore.readAppData().toJson()
                    local to prepareConfigJson(local, isLocal = true)
                }
                saveConfig(false, config)
                callback.onCallBack(successResult)
            }

            override fun onRequestFailed(code: Int, msg: String?) {
                val local = AnalyticsStore.readAppData().toJson()
                val failedResult = prepareConfigJson(local, isLocal = true)
                saveConfig(false, local)
                callback.onCallBack(failedResult)
            }
        })
    }

    private fun postDeviceInfo(
        isDebug: Boolean,
        params: JSONObject?,
        tags: List<String>,
        callback: NetWorkListener
    ) {
        // The given params object is filled in place, overwriting same-named keys; each field has
        // its own try so one failing getter does not drop the others.
        val json = (params ?: JSONObject()).apply {
            try {
                put("os", AppUtil.getDeviceOS().lowercase(Locale.ROOT))
            } catch (e: Throwable) {
            }
            try {
                put("os_ver", AppUtil.getSysVersion().lowercase(Locale.ROOT))
            } catch (e: Throwable) {
            }
            try {
                put("product", AppUtil.getPhoneBrand().lowercase(Locale.ROOT))
            } catch (e: Throwable) {
            }
            try {
                put("device_name", AppUtil.getPhoneMode().lowercase(Locale.ROOT))
            } catch (e: Throwable) {
            }
            try {
                put("lan", AppUtil.getSystemLanguage().lowercase(Locale.ROOT))
            } catch (e: Throwable) {
            }
            try {
                put("time_zone", AppUtil.getCurrentTimeZone())
            } catch (e: Throwable) {
            }
            try {
                put("sdk_ver", AppUtil.getPluginVersionName())
            } catch (e: Throwable) {
            }
            try {
                put("sdk_code", AppUtil.getPluginVersionCode())
            } catch (e: Throwable) {
            }
            try {
                put("purchase_count", AnalyticsStore.purchaseCount)
            } catch (e: Throwable) {
            }
            try {
                put("purchase_sum", AnalyticsStore.purchaseSum)
            } catch (e: Throwable) {
            }
            try {
                put("playday", AnalyticsStore.playDay)
            } catch (e: Throwable) {
            }
            try {
                put("device_id", SDKBridge.getThinkingDataDeviceId())
            } catch (e: Throwable) {
            }
            try {
                put("tags", JSONArray(tags))
            } catch (e: Throwable) {
            }
        }
        // The debug flag selects which metadata key holds the URL, which goes through
        // NetWorkHelper.log1 before posting.
        val apiUrl = AppUtil.getMetaString(if (isDebug) "url_ad_debug" else "url_ad")
        NetWorkHelper.makeHttpPostRequest(NetWorkHelper.log1(apiUrl), true, json, callback)
    }

    internal fun postTagInfo(isDebug: Boolean, callback: NetWorkListener) {
        val apiUrl = AppUtil.getMetaString(if (isDebug) "url_tag_debug" else "url_tag")
        // One try wraps all three fields, so a throw leaves the later ones unset; ajUserId and
        // accountId are added only when non-empty.
        val json = JSONObject().apply {
            try {
                put("taDistinctId", SDKBridge.getUserDistinctId())
                val adId = Adjust.getAdid()
                if (adId?.isNotEmpty() == true) put("ajUserId", adId)
                val accountId = AnalyticsStore.userId
                if (accountId.isNotEmpty()) put("accountId", accountId)
            } catch (e: Throwable) {
            }
        }
        NetWorkHelper.makeHttpPostRequest(NetWorkHelper.log1(apiUrl), false, json, callback)
    }
}
