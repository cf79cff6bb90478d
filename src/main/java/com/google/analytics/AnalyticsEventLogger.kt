/*
 * Wraps a single ThinkingAnalytics SDK instance in a singleton that does nothing until initialize
 * has run. Before that, most methods return early, or return an empty string or null. initialize
 * stores the key, url and debug flag and caches app and plugin facts. Only then does it touch the
 * lazily built SDK instance, so the instance is created from those values. track runs
 * updatePlayAndRetention before each event, then adds the cached facts and the play and retention
 * day counts to the caller's properties.
 */
package com.google.analytics

import cn.thinkingdata.analytics.TDConfig
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.plugins.lib.base.kotlin.AppUtil
import com.plugins.lib.base.kotlin.toJson
import java.util.Date
import org.json.JSONObject

/**
 * 数据统计模块 - 封装事件追踪逻辑
 */
object AnalyticsEventLogger {

    private var appKey: String? = null
    private var url: String? = null
    private var debugMode: Boolean = false
    private var initialized: Boolean = false

    // 延迟初始化
    private val sdkInstance: ThinkingAnalyticsSDK by lazy {
        val config = TDConfig.getInstance(
            AnalyticsContext.getAppContext(),
            getAppKey(),
            getUrl()
        )
        if (isDebugMode()) {
            config.setMode(TDConfig.ModeEnum.DEBUG)
            ThinkingAnalyticsSDK.enableTrackLog(true)
        }
        ThinkingAnalyticsSDK.sharedInstance(config)
    }
    private var pluginVersionName: String = ""
    private var pluginVersionCode: Int = 0
    private var appVersionCode: Int = 0
    private var systemLanguage: String = ""
    private var packageName: String = ""
    private var playDay: Int = 0
    private var retentionDay: Int = 0
    private var lastTrackTime: Long = 0

    /**
     * Passed to enableAutoTrack during initialize, so the SDK reports install, start, end and
     * crash events itself.
     */
    private val autoTrackEvents = listOf(
        ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL,
        ThinkingAnalyticsSDK.AutoTrackEventType.APP_START,
        ThinkingAnalyticsSDK.AutoTrackEventType.APP_END,
        ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH
    )

    /**
     * 初始化平台 SDK
     */
    fun initialize(appKey: String, url: String, debugEnabled: Boolean) {
        this.appKey = appKey
        this.url = url
        this.debugMode = debugEnabled
        // The flag is set before the SDK instance is touched, so the userSet call at the end of
        // this method passes its own guard.
        this.initialized = true
        this.packageName = AnalyticsContext.getAppContext().packageName
        this.pluginVersionName = AppUtil.getPluginVersionName()
        this.pluginVersionCode = AppUtil.getPluginVersionCode()
        this.appVersionCode = AppUtil.getAppVersionCode()
        this.systemLanguage = AppUtil.getSystemLanguage()
        sdkInstance.enableAutoTrack(autoTrackEvents)
        ThinkingAnalyticsSDK.calibrateTimeWithNtp("time.apple.com")
        // playDay and retentionDay here are whatever updatePlayAndRetention last computed, or 0 if
        // it has not run yet.
        userSet(
            JSONObject().apply {
                // A failing put ends the block silently; keys added before it are still sent.
                runCatching {
                    put("sdk_update_version", AppUtil.getAppVersionName())
                    put("sdk_update_version_build", AppUtil.getAppVersionCode())
                    put("sdk_update_date", Date())
                    put("sdk_play_day", playDay)
                    put("sdk_retention_day", retentionDay)
                    put("sdk_system_device", AppUtil.getDeviceOS())
                }
            }
        )
    }

    fun userSetOnce(props: JSONObject) {
        if (!initialized) return
        sdkInstance.user_setOnce(props)
    }

    fun setSuperProperties(props: JSONObject) {
        if (!initialized) return
        sdkInstance.setSuperProperties(props)
    }

    /** Device facts (the advertising id) kept on the user's profile. */
    fun setDeviceProperties(props: JSONObject) = userSet(props)

    fun userSet(props: JSONObject) {
        if (!initialized) return
        sdkInstance.user_set(props)
    }

    fun clearSuperProperties() {
        if (!initialized) return
        sdkInstance.clearSuperProperties()
    }

    /**
     * 获取平台设备 ID
     */
    fun deviceId(): String {
        return if (!initialized) "" else sdkInstance.deviceId ?: ""
    }

    /**
     * 获取预置属性
     */
    fun presetProperties(): String {
        if (!initialized) return ""
        return sdkInstance.getPresetProperties().toEventPresetProperties().toString()
    }

    /**
     * 获取平台分析 SDK 实例
     */
    fun thinkingSdk(): ThinkingAnalyticsSDK = sdkInstance

    fun distinctId(): String {
        return if (!initialized) "" else sdkInstance.distinctId ?: ""
    }

    fun zoneOffset(): Double? {
        // A NaN offset is returned as null, the same value callers get before initialize.
        return if (!initialized) null else sdkInstance.getPresetProperties().zoneOffset.let {
            if (it.isNaN()) null else it
        }
    }

    fun updatePlayAndRetention() {
        val now = System.currentTimeMillis()
        val elapsed = now - lastTrackTime
        // Throttled by AnalyticsStore.calculateDateCd, taken as seconds: with a value of 30 the
        // counters are recomputed at most once every 30000 ms. lastTrackTime starts at 0, so the
        // first call in a process normally recomputes.
        if (elapsed >= (AnalyticsStore.calculateDateCd * 1000).toLong()) {
            lastTrackTime = now
            val lastOpenDate = AnalyticsStore.lastOpenDate
            playDay = AnalyticsStore.playDay
            // A positive gap between the stored last-open date and now advances playDay by one. It
            // also stores now as the new open date and time, so later calls measure from this
            // moment.
            if (AppUtil.getDataGapCount(lastOpenDate, now) > 0) {
                AnalyticsStore.playDay = ++playDay
                AnalyticsStore.lastOpenDate = now
                AnalyticsStore.lastOpenTime = now
                AnalyticsStore.saveStartData()
            }
            val installTime = AnalyticsStore.installTime
            // retentionDay is recomputed from the install time whenever the throttle allows,
            // whether or not playDay changed.
            retentionDay = AppUtil.getDataGapCount(installTime, now)
        }
    }

    /**
     * 设备标识登录
     */
    fun login(distinctId: String) {
        if (!initialized) return
        sdkInstance.login(distinctId)
    }

    /**
     * 删除超级属性
     */
    fun unsetSuperProperty(property: String) {
        if (!initialized) return
        sdkInstance.unsetSuperProperty(property)
    }

    /**
     * 上报事件，附加公共属性
     */
    fun track(eventName: String, properties: String?) {
        // Logged before the guards, so events dropped before initialize or for an empty name still
        // appear in the log.
        SdkLogger.log("ThinkData", "name=$eventName,params=$properties")
        if (!initialized) return
        if (eventName.isEmpty()) return
        updatePlayAndRetention()
        val info = properties.toJson()
        // These puts replace any caller keys with the same name; if one throws, the rest are
        // skipped but the event is still sent.
        info.runCatching {
            put("lan", systemLanguage)
            put("pn", packageName)
            put("app_code", appVersionCode)
            put("tf_plugin_version", pluginVersionName)
            put("sdk_code", pluginVersionCode)
            put("idfa", AppUtil.getAdvertisingId())
            put("groupA", AnalyticsStore.groupA)
            put("groupC", AnalyticsStore.groupC)
            put("sdk_play_day", playDay)
            put("sdk_retention_day", retentionDay)
        }
        sdkInstance.track(eventName, info)
    }

    fun userAdd(props: JSONObject) {
        if (!initialized) return
        sdkInstance.user_add(props)
    }

    /**
     * 判断是否为调试模式
     */
    fun isDebugMode(): Boolean = debugMode

    /**
     * 获取 SDK key
     */
    fun getAppKey(): String? = appKey

    /**
     * 获取 SDK 服务地址
     */
    fun getUrl(): String? = url

}
