package com.plugin.analytics

import com.google.analytics.h
import com.plugins.lib.base.FileHelper
import org.json.JSONObject

object SDKData {
    fun isOnLinePlay(): Boolean {
        return h.a_5.J()
    }

    fun setPolicyAge(age: Int) {
        h.a_5.c(age)
    }

    fun getPurchaseCount(): Int {
        return h.a_5.C()
    }

    fun addAndGetPurchaseCount(count: Int): Int {
        // Returns the count after adding. h.a_5.a also has Double and Boolean overloads used
        // below, chosen by argument type.
        return h.a_5.a(count)
    }

    fun addAndGetPurchaseSum(amount: Double): Double {
        return h.a_5.a(amount)
    }

    fun addAndGetADLtvTotalPrice(price: Double): Double {
        val store = h.a_5
        // This reads, adds, writes, then reads again. For example, a stored 1.2 plus a price of
        // 0.3 stores and returns 1.5.
        store.b(store.c() + price)
        return store.c()
    }

    fun getFirstPurchaseTracking(): Boolean {
        return h.a_5.k()
    }

    fun setFirstPurchaseTracking(value: Boolean) {
        h.a_5.a(value)
    }

    /**
     * 读取广告配置
     */
    fun readAdConfig(): String? {
        return h.a_5.K()
    }

    fun getFirebaseImpressionRecord(): JSONObject {
        return h.a_5.j()
    }

    fun setFirebaseImpressionRecord(value: JSONObject) {
        h.a_5.g(value)
    }

    /**
     * 获取 Firebase 广告展示总价记录
     */
    fun getFirebaseImpressionPriceRecord(): Double {
        return h.a_5.i()
    }

    /**
     * 设置 Firebase 广告展示总价记录
     */
    fun setFirebaseImpressionPriceRecord(value: Double) {
        // h.a_5.c is overloaded for Int, Double and JSONObject and is picked by argument type, so
        // changing a value's type here changes which overload is called.
        h.a_5.c(value)
    }

    fun getFacebookImpressionRecord(): JSONObject {
        return h.a_5.g()
    }

    fun setFacebookImpressionRecord(value: JSONObject) {
        h.a_5.f(value)
    }

    /**
     * 获取 Adjust 广告展示总价记录
     */
    fun getAdjustImpressionRecord(): JSONObject {
        return h.a_5.e()
    }

    /**
     * 设置 Adjust 广告展示总价记录
     */
    fun setAdjustImpressionRecord(value: JSONObject) {
        h.a_5.e(value)
    }

    /**
     * 获取 eCPM 记录
     */
    fun getAdEcpmRecord(): JSONObject {
        return h.a_5.a()
    }

    /**
     * 设置 eCPM 记录
     */
    fun setAdEcpmRecord(value: JSONObject) {
        h.a_5.c(value)
    }

    /**
     * 获取 LTV 记录
     */
    fun getAdLtvRecord(): JSONObject {
        return h.a_5.b()
    }

    /**
     * 设置 LTV 记录
     */
    fun setAdLtvRecord(value: JSONObject) {
        h.a_5.d(value)
    }

    /**
     * 读取订单配置
     */
    fun readOrderConfig(): String {
        // A missing file yields "" instead of null. The path comes from h.a_5.A(), the same call
        // saveOrderConfig uses, so reads and writes stay paired; the other config pairs follow the
        // same rule.
        return FileHelper.readCfgFile(h.a_5.A()) ?: ""
    }

    /**
     * 保存订单配置
     */
    fun saveOrderConfig(config: String?) {
        FileHelper.saveCfgFile(h.a_5.A(), config)
    }

    /**
     * 读取商店服务配置
     */
    fun readShopServeConfig(): String {
        return FileHelper.readCfgFile(h.a_5.E()) ?: ""
    }

    /**
     * 保存商店服务配置
     */
    fun saveShopServeConfig(config: String?) {
        FileHelper.saveCfgFile(h.a_5.E(), config)
    }

    /**
     * 读取支付缓存
     */
    fun readPayingCache(): String {
        return FileHelper.readCfgFile(h.a_5.B()) ?: ""
    }

    /**
     * 保存支付缓存
     */
    fun savePayingCache(config: String?) {
        FileHelper.saveCfgFile(h.a_5.B(), config)
    }
}
