/*
 * Keeps the analytics state in one process-wide object. loadState fills the counters and JSON maps
 * from the "start_data" SharedPreferences entry, or from a local_data file when that entry is
 * empty. buildStateJson packs them back into one JSON snapshot, which saveStartData writes to the
 * same entry. applyConfig copies remote config values into fields once. The inEu, deviceId and
 * userId setters also pass each new value to BaseDataBridge. The app context must be set before
 * this object is first touched.
 */
package com.google.analytics

import android.content.Context
import com.plugins.lib.base.FileHelper
import com.plugins.lib.base.SharedPreferencesUtils
import com.plugins.lib.base.kotlin.AppUtil
import com.plugins.lib.base.kotlin.BaseDataBridge
import com.plugins.lib.base.kotlin.toJson
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * 统计状态单例：持久化到 start_data 的数据与远端配置派生值。
 */
object AnalyticsStore {
    /**
     * Resolved on first read and then cached, so every path below shares one files-dir string.
     */
    private val filesDirLazy = lazy { AnalyticsContext.getAppContext().filesDir.path }
    /** context.getFilesDir().getPath() 原始值 */
    val filesDirPath: String get() = filesDirLazy.value

    /**
     * These getters rebuild their path on each read from the cached directory.
     */
    val lDataPath: String get() = filesDirPath + "/l.dat"

    val pingDataPath: String get() = filesDirPath + "/ping.dat"

    val purchaseDataPath: String get() = filesDirPath + "/2.dat"

    /**
     * These initializers run when the object is first touched and read appContext at that point.
     * AnalyticsContext.setAppContext must run before any access to AnalyticsStore.
     */
    @JvmField val adDataPath: String = filesDirPath + "/ad_data"
    @JvmField val appDataPath: String = filesDirPath + "/app_data.t"

    // ── 持久化 ──
    @JvmField var installTime = 0L
    /**
     * Not part of the start_data snapshot; it is set only by applyConfig (from "_inEU_") or by
     * other code.
     */
    var inEu = false
        set(value) { field = value; BaseDataBridge.setInEu(value) }
    @JvmField var playDay = 0
    @JvmField var lastOpenDate = 0L
    @JvmField var lastOpenTime = 0L
    /**
     * Starts at 0, so the first saveStartData in a process is never skipped by the 2-second
     * window.
     */
    private var lastSaveTime = 0L

    @JvmField var onlineCount = 0
    @JvmField var onlineAllTime = 0.0
    @JvmField var purchaseSum = 0.0
    @JvmField var purchaseCount = 0
    @JvmField var firebaseAdImpressTotal = 0.0
    @JvmField var adLtvPrice = 0.0
    @JvmField var isOldDevice = false
    @JvmField var policyAge = 0

    /**
     * Flipped once by applyConfig; later calls see true and return early.
     */
    private val configApplied = AtomicBoolean(false)
    @JvmField var isFirstPurchaseTracking = true

    @JvmField var mtfEventValue = JSONObject()
    @JvmField var uaUniversalPoints = JSONObject()
    @JvmField var uaUniversalPointsPlatform = ""
    @JvmField var adTotalPrices = JSONObject()
    @JvmField var adFacebookTotalPrices = JSONObject()
    @JvmField var adAppsflyerTotalPrices = JSONObject()
    @JvmField var logLtv = JSONObject()
    @JvmField var ecpmEventData = JSONObject()
    @JvmField var adjustEventTokens = JSONObject()
    @JvmField var calculateDateCd = 1.0
    @JvmField var deepLinkUrl = ""
    @JvmField var referrer = ""
    @JvmField var installReference = ""
    @JvmField var refParams = mapOf<String, String>()

    @JvmField var isOnLinePlay = true
    @JvmField var isFirstTracking = true
    /**
     * "null" is a literal string default, also used when loading and reading config.
     */
    @JvmField var groupA = "null"
    @JvmField var groupC = "null"
    var deviceId = ""
        set(value) { field = value; BaseDataBridge.setDeviceId(value) }
    var userId = ""
        set(value) { field = value; BaseDataBridge.setUserId(value) }

    /**
     * Returns an empty string when readCfgFile returns null.
     */
    fun readAdData(): String = FileHelper.readCfgFile(adDataPath) ?: ""

    fun readAppData(): String = FileHelper.readCfgFile(appDataPath) ?: ""

    /** 保存状态快照到 SharedPreferences start_data，2 秒内重复调用忽略。 */
    @JvmStatic fun saveStartData() {
        val now = System.currentTimeMillis()
        // A call within 2000 ms of the last accepted save is dropped, so changes made in that
        // window stay in memory until a later save is accepted.
        if (now - lastSaveTime < 2000) return
        lastSaveTime = now
        val sp = SharedPreferencesUtils(AnalyticsContext.getAppContext(), "start_data")
        sp.put("start_data", buildStateJson().toString())
        sp.commit()
    }

    /** 应用远端配置：config + ConfigConstant，只生效一次。 */
    @JvmStatic fun applyConfig(json: JSONObject) {
        val config = json.optJSONObject("config") ?: JSONObject()
        val cc = json.optJSONObject("ConfigConstant") ?: JSONObject()
        // Both objects are parsed before the check, but only the first caller gets past it, even
        // if its JSON lacks those sections.
        if (!configApplied.compareAndSet(false, true)) return
        groupA = config.optString("weightGroup", "null")
        uaUniversalPoints = cc.optString("ua_universal_points").toJson()
        uaUniversalPointsPlatform = cc.optString("ua_universal_points_platform")
        // A missing key gives 0.0, which becomes 1.0; 3.0 stays 3.0.
        calculateDateCd = cc.optDouble("calculateDateCD", 0.0).coerceAtLeast(1.0)
        adjustEventTokens = cc.optString("ua_adjust_event_tokens").toJson()
        inEu = cc.optString("_inEU_", "0") == "1"
        // "ref_xxx" 键：非空值 -> 去掉前缀的键名
        refParams = cc.keys().asSequence()
            .filter { it.startsWith("ref_") }
            .mapNotNull { key -> cc.optString(key).takeIf { it.isNotEmpty() }?.let { it to key.replace("ref_", "") } }
            .toMap()
    }

    /**
     * Only overwrites groupC, with "null" when the weightGroup key is missing. It does not check
     * configApplied, so each call replaces the value.
     */
    @JvmStatic fun readGroupC(json: JSONObject) {
        val cc = json.optJSONObject("ConfigConstant") ?: JSONObject()
        groupC = cc.optString("weightGroup", "null")
    }

    /**
     * Each put is wrapped on its own, so one failing value does not stop the rest. The key names
     * here must match the ones loadState reads.
     */
    fun buildStateJson(): JSONObject = JSONObject().apply {
        runCatching { put("firstPurchaseTracking", isFirstPurchaseTracking) }
        runCatching { put("purchaseSum", purchaseSum) }
        runCatching { put("purchaseCount", purchaseCount) }
        runCatching { put("groupA", groupA) }
        runCatching { put("groupC", groupC) }
        runCatching { put("firstTracking", isFirstTracking) }
        runCatching { put("policyAge", policyAge) }
        // lastOpenTime is saved under "lastOpenDate". loadState sets it to the current time and
        // reads it back into lastOpenDate, so the next load sees the previous session's open time.
        runCatching { put("lastOpenDate", lastOpenTime) }
        runCatching { put("aDTotalPrices", adTotalPrices) }
        runCatching { put("aDFacebookTotalPrices", adFacebookTotalPrices) }
        runCatching { put("aDAppsfyerTotalPrices", adAppsflyerTotalPrices) }
        runCatching { put("deepLinkUrl", deepLinkUrl) }
        // Always true, so any state loaded from a saved snapshot sets isOldDevice to true.
        runCatching { put("oldDevice", true) }
        runCatching { put("installReference", installReference) }
        runCatching { put("playDay", playDay) }
        runCatching { put("installTime", installTime) }
        runCatching { put("deviceId", deviceId) }
        runCatching { put("userId", userId) }
        runCatching { put("mTFEventVaule", mtfEventValue) }
        runCatching { put("onLineCount", onlineCount) }
        runCatching { put("onLineAllTime", onlineAllTime) }
        runCatching { put("ecpmEventData", ecpmEventData) }
        runCatching { put("firebaseADImpressTotalPrices", firebaseAdImpressTotal) }
        runCatching { put("adLtvPrice", adLtvPrice) }
        runCatching { put("isLogLtv", logLtv) }
    }

    @JvmStatic fun saveAdData(v: String) = FileHelper.saveCfgFile(adDataPath, v)
    @JvmStatic fun saveAppData(v: String) = FileHelper.saveCfgFile(appDataPath, v)

    /**
     * 载入持久态：SharedPreference start_data，空则退到本地 {filesDir}/local_data。
     */
    @JvmStatic fun loadState(context: Context) {
        lastOpenTime = System.currentTimeMillis()
        val sp = SharedPreferencesUtils(context, "start_data")
        var stateString = sp.get("start_data", "")
        // The local_data file is read only when the preference is null or empty.
        if (stateString.isNullOrEmpty()) {
            stateString = FileHelper.readCfgFile(context.filesDir.path + "/local_data")
        }
        // If both sources are missing, the !! throws inside runCatching. The result is an empty
        // object, so every field below takes its default.
        val j = runCatching { JSONObject(stateString!!) }.getOrElse { JSONObject() }
        isFirstPurchaseTracking = j.optBoolean("firstPurchaseTracking", true)
        purchaseSum = j.optDouble("purchaseSum", 0.0)
        purchaseCount = j.optInt("purchaseCount")
        groupA = j.optString("groupA", "null")
        groupC = j.optString("groupC", "null")
        isFirstTracking = j.optBoolean("firstTracking", true)
        policyAge = j.optInt("policyAge")
        lastOpenDate = j.optLong("lastOpenDate")
        adTotalPrices = j.optJSONObject("aDTotalPrices") ?: JSONObject()
        adFacebookTotalPrices = j.optJSONObject("aDFacebookTotalPrices") ?: JSONObject()
        adAppsflyerTotalPrices = j.optJSONObject("aDAppsfyerTotalPrices") ?: JSONObject()
        deepLinkUrl = j.optString("deepLinkUrl")
        isOldDevice = j.optBoolean("oldDevice", false)
        playDay = j.optInt("playDay")
        installTime = j.optLong("installTime")
        // 无安装时间时：老设备取包的首次安装时间，否则取当前时间
        if (installTime == 0L) installTime = if (isOldDevice) AppUtil.getFirstInstallTime() else System.currentTimeMillis()
        deviceId = j.optString("deviceId")
        // A missing id gets a fresh random UUID, which the setter passes to BaseDataBridge. It
        // stays stable only after a save.
        if (deviceId.isEmpty()) deviceId = UUID.randomUUID().toString()
        userId = j.optString("userId")
        installReference = j.optString("installReference")
        mtfEventValue = j.optJSONObject("mTFEventVaule") ?: JSONObject()
        onlineCount = j.optInt("onLineCount")
        onlineAllTime = j.optDouble("onLineAllTime", 0.0)
        ecpmEventData = j.optJSONObject("ecpmEventData") ?: JSONObject()
        firebaseAdImpressTotal = j.optDouble("firebaseADImpressTotalPrices", 0.0)
        adLtvPrice = j.optDouble("adLtvPrice", 0.0)
        logLtv = j.optJSONObject("isLogLtv") ?: JSONObject()
    }

    /**
     * Both adders update the in-memory totals and return the new total. For example, a sum of 2.5
     * plus 1.0 returns 3.5. The totals are persisted only by saveStartData.
     */
    @JvmStatic fun addPurchaseSum(v: Double): Double { purchaseSum += v; return purchaseSum }
    @JvmStatic fun addPurchaseCount(v: Int): Int { purchaseCount += v; return purchaseCount }
}
