package com.plugin.analytics

import com.google.analytics.AnalyticsStore
import com.plugins.lib.base.FileHelper
import org.json.JSONObject

object SDKData {
    fun isOnLinePlay(): Boolean {
        return AnalyticsStore.isOnLinePlay
    }

    fun setPolicyAge(age: Int) {
        AnalyticsStore.policyAge = age
    }

    fun getPurchaseCount(): Int {
        return AnalyticsStore.purchaseCount
    }

    fun addAndGetPurchaseCount(count: Int): Int {
        // Returns the count after adding.
        return AnalyticsStore.addPurchaseCount(count)
    }

    fun addAndGetPurchaseSum(amount: Double): Double {
        return AnalyticsStore.addPurchaseSum(amount)
    }

    fun addAndGetADLtvTotalPrice(price: Double): Double {
        // For example, a stored 1.2 plus a price of 0.3 stores and returns 1.5.
        AnalyticsStore.adLtvPrice += price
        return AnalyticsStore.adLtvPrice
    }

    fun getFirstPurchaseTracking(): Boolean {
        return AnalyticsStore.isFirstPurchaseTracking
    }

    fun setFirstPurchaseTracking(value: Boolean) {
        AnalyticsStore.isFirstPurchaseTracking = value
    }

    /**
     * 读取广告配置
     */
    fun readAdConfig(): String? {
        return AnalyticsStore.readAdData()
    }

    var firebaseImpressionRecord: JSONObject
        get() = AnalyticsStore.adTotalPrices
        set(value) {
            AnalyticsStore.adTotalPrices = value
        }

    /**
     * 获取 Firebase 广告展示总价记录
     */
    var firebaseImpressionPriceRecord: Double
        get() = AnalyticsStore.firebaseAdImpressTotal
        set(value) {
            AnalyticsStore.firebaseAdImpressTotal = value
        }

    var facebookImpressionRecord: JSONObject
        get() = AnalyticsStore.adFacebookTotalPrices
        set(value) {
            AnalyticsStore.adFacebookTotalPrices = value
        }

    /**
     * 获取 Adjust 广告展示总价记录
     */
    var adjustImpressionRecord: JSONObject
        get() = AnalyticsStore.adAppsflyerTotalPrices
        set(value) {
            AnalyticsStore.adAppsflyerTotalPrices = value
        }

    /**
     * 获取 eCPM 记录
     */
    var adEcpmRecord: JSONObject
        get() = AnalyticsStore.ecpmEventData
        set(value) {
            AnalyticsStore.ecpmEventData = value
        }

    /**
     * 获取 LTV 记录
     */
    var adLtvRecord: JSONObject
        get() = AnalyticsStore.logLtv
        set(value) {
            AnalyticsStore.logLtv = value
        }

    /**
     * 读取订单配置
     */
    fun readOrderConfig(): String {
        // A missing file yields "" instead of null. The path is the same one saveOrderConfig
        // uses, so reads and writes stay paired; the other config pairs follow the
        // same rule.
        return FileHelper.readCfgFile(AnalyticsStore.lDataPath) ?: ""
    }

    /**
     * 保存订单配置
     */
    fun saveOrderConfig(config: String?) {
        FileHelper.saveCfgFile(AnalyticsStore.lDataPath, config)
    }

    /**
     * 读取商店服务配置
     */
    fun readShopServeConfig(): String {
        return FileHelper.readCfgFile(AnalyticsStore.purchaseDataPath) ?: ""
    }

    /**
     * 保存商店服务配置
     */
    fun saveShopServeConfig(config: String?) {
        FileHelper.saveCfgFile(AnalyticsStore.purchaseDataPath, config)
    }

    /**
     * 读取支付缓存
     */
    fun readPayingCache(): String {
        return FileHelper.readCfgFile(AnalyticsStore.pingDataPath) ?: ""
    }

    /**
     * 保存支付缓存
     */
    fun savePayingCache(config: String?) {
        FileHelper.saveCfgFile(AnalyticsStore.pingDataPath, config)
    }
}
