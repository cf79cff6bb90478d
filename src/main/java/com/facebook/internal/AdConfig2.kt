/*
 * Holds the remotely supplied ad settings in one shared object that other code reads through
 * public getters with private setters. applyConfig copies values from a JSONObject into the fields
 * and raises several timings to a minimum. After the new impression-value lists are in place, it
 * clears any SDKData impression record that no longer matches them. Every field keeps its default
 * until applyConfig runs with a non-empty object. After that, a key missing from a later config
 * puts that field back to its opt default rather than keeping the earlier value. getBannerSize
 * turns screen size and orientation into a banner height in pixels.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdSize
import com.plugin.analytics.SDKData
import com.plugins.lib.base.kotlin.toDoubleArray
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

object AdConfig2 {

    // 文本定时
    private var config050Text = ""
    private var config051Text = ""
    private var debugEnabled = false
    var textChangeDelay = 5
        private set

    // 插页定时
    var interstitialCoverTime: Long = 1500L
        private set

    // 定时/计数等开关
    private var bannerRefreshTime = 30
    var nativeAdsCloseTime = 3
        private set
    var config004Count = 3
        private set

    // 定时请求
    var loadTimeMillis = 0L
        private set
    var smartLoad = false
        private set

    // 定时展示
    var rewardVideoShowTime = 15
        private set
    var discardBannerTime = TimeUtils.toMillis(5)
        private set
    var discardInterstitialTime = TimeUtils.toMillis(5)
        private set
    var discardNativeTime = TimeUtils.toMillis(5)
        private set
    var discardRewardVideoTime = TimeUtils.toMillis(5)
        private set

    // 广告加载等待时间
    var adLoadWaitingTime = 5L
        private set
    var videoLoadWaitingTime = 10L
        private set
    var bannerTimeCD = 30
        private set

    // impression 值
    var firebaseImpressionValues: Array<Double> = arrayOf()
        private set
    var facebookImpressionValues: Array<Double> = arrayOf()
        private set
    var adjustImpressionValues: Array<Double> = arrayOf()
        private set
    var ltvValues: Array<Double> = arrayOf()
        private set
    var ecpmValues: Array<Double> = arrayOf()
        private set

    // firebase ads value
    var firebaseAdsValue = 0.0
        private set

    var bidPrice = 0.0

    // 是否是欧盟
    var euFlag = "0"
        private set

    // bigo
    var bigoUrl = ""
        private set
    var customData = ""

    // applovin
    var applovinApsBanner = ""
        private set
    var applovinApsInter = ""
        private set
    var applovinApsReward = ""
        private set
    var applovinApsKey = ""
        private set
    var applovinBmSourceId = ""
        private set
    var applovinBmBanner = ""
        private set
    var applovinBmInter = ""
        private set
    var applovinBmRewarded = ""
        private set
    var applovinBmExtraPrice = 0.01
        private set
    var applovinBmBannerTime = 5L
        private set
    var applovinBmVideoTime = 10L
        private set

    var shopUrl = ""
        private set

    fun isTestAdEnabled() = debugEnabled

    /**
     * Returns true when the stored record no longer fits the value list: the list is empty, the
     * record's entry count differs from the list size, or any value's key is absent. Each key is
     * built from the value's string with dots replaced, so 0.05 gives "sdk_impression_ad_0_05" and
     * 1.0 gives "sdk_impression_ad_1_0".
     */
    fun shouldResetRecord(data: JSONObject, value: Array<Double>): Boolean {
        if (value.isEmpty()) return true
        if (data.length() != value.size) return true
        for (i in value.indices) {
            val key = ("sdk_impression_ad_" + value[i]).replace(".", "_")
            if (!data.has(key)) return true
        }
        return false
    }

    fun applyConfig(json: JSONObject?) {
        // A null or empty object returns before any field is touched, so all current values stay
        // as they are.
        if (json == null || json.length() == 0) return
        try {
            debugEnabled = json.optBoolean("config048", false)

            // 文本定时
            config050Text = json.optString("config050")
            config051Text = json.optString("config051")
            textChangeDelay = json.optInt("delayToChangeText", 5)

            // 定时/计数等开关
            bannerRefreshTime = json.optInt("bannerRefreshTime", 30).coerceAtLeast(10)
            nativeAdsCloseTime = json.optInt("nativeAdsCloseTime", 3)
            config004Count = json.optInt("config004", 3)

            // 插页定时
            interstitialCoverTime = (json.optDouble("InterstitialCoverTime", 1.5) * 1000).toLong()

            firebaseImpressionValues = json.optString("config052").toDoubleArray()
            facebookImpressionValues = json.optString("ua_facebook_ads_value").toDoubleArray()
            adjustImpressionValues = json.optString("ua_appsflyer_ads_value").toDoubleArray()
            ltvValues = json.optString("ua_ads_ltv").toDoubleArray()
            ecpmValues = json.optString("ua_ads_ecpm").toDoubleArray()

            // 验证记录是否需要重置
            if (shouldResetRecord(SDKData.firebaseImpressionRecord, firebaseImpressionValues)) {
                SDKData.firebaseImpressionRecord = JSONObject()
            }
            if (shouldResetRecord(SDKData.facebookImpressionRecord, facebookImpressionValues)) {
                SDKData.facebookImpressionRecord = JSONObject()
            }
            if (shouldResetRecord(SDKData.adjustImpressionRecord, adjustImpressionValues)) {
                SDKData.adjustImpressionRecord = JSONObject()
            }

            // firebase ads value
            firebaseAdsValue = (json.optString("ua_firebase_ads_value", "").toDoubleOrNull() ?: 0.0).coerceAtLeast(0.0)

            // 定时请求与广告配置
            val loadTimeCD = json.optLong("loadTimeCD")
            loadTimeMillis = loadTimeCD * 1000L
            // Waiting times are raised to their floors, so an adLoadWaitingTime of 1 is stored as
            // 3 and a videoLoadWaitingTime of 2 as 5.
            adLoadWaitingTime = json.optLong("adLoadWaitingTime", 5L).coerceAtLeast(3L)
            videoLoadWaitingTime = json.optLong("videoLoadWaitingTime", 10L).coerceAtLeast(5L)
            // Discard times are read in seconds, multiplied by 1000 and raised to at least
            // TimeUtils.toMillis(5). An absent key reads as 0 and so lands on that floor.
            discardBannerTime = (json.optLong("discardBanner") * 1000L).coerceAtLeast(TimeUtils.toMillis(5))
            discardInterstitialTime = (json.optLong("discardInterstitial") * 1000L).coerceAtLeast(TimeUtils.toMillis(5))
            discardNativeTime = (json.optLong("discardNative") * 1000L).coerceAtLeast(TimeUtils.toMillis(5))
            discardRewardVideoTime = (json.optLong("discardRewardVideo") * 1000L).coerceAtLeast(TimeUtils.toMillis(5))
            // Unlike most timings here, bannerTimeCD has no lower bound.
            bannerTimeCD = json.optInt("bannerTimeCD", 30)
            smartLoad = json.optBoolean("smartload", false)
            // Any value below 15, including a missing key's default, ends up as 15.
            rewardVideoShowTime = json.optInt("rewardVideoShowTime", 15).coerceAtLeast(15)

            shopUrl = json.optString("shopUrl")

            // 是否欧盟
            euFlag = json.optString("_inEU_", "0")

            // bigo
            bigoUrl = json.optString("bigo_url", "")

            // applovin
            applovinApsBanner = json.optString("applovin_APS_banner", "")
            applovinApsInter = json.optString("applovin_APS_inter", "")
            applovinApsReward = json.optString("applovin_APS_reward", "")
            applovinApsKey = json.optString("applovin_APS_key", "")
            applovinBmSourceId = json.optString("applovin_BM_sourceId", "")
            applovinBmBanner = json.optString("applovin_BM_banner", "")
            applovinBmInter = json.optString("applovin_BM_inter", "")
            applovinBmRewarded = json.optString("applovin_BM_rewarded", "")
            applovinBmExtraPrice = json.optDouble("applovin_BM_extra_price", 0.01)
            applovinBmBannerTime = json.optLong("applovin_BM_banner_time", 5)
            applovinBmVideoTime = json.optLong("applovin_BM_video_time", 10)
        } catch (_: Exception) {
        }
    }

    /**
     * Computes the banner height in pixels. The standard height is 50dp times density. In
     * landscape, the adaptive landscape banner height for the shorter screen side is also
     * converted to pixels, and the larger of the two is returned. For example, at density 2.0 with
     * an adaptive height of 32dp, 100 beats 64, so 100 is returned.
     */
    fun getBannerSize(): Int {
        // 1. 获取屏幕的宽和高 (dp)
        val screenWidth = UiUtils.screenWidthDp(AdContextHolder.adContext)
        val screenHeight = UiUtils.screenHeightDp(AdContextHolder.adContext)
        val adWidth = min(screenWidth, screenHeight)

        // 2. 固定标准高度 50dp，通过 density 转换为 px
        val standardHeightPx: Int = (50 * UiUtils.density(AdContextHolder.adContext)).toInt()

        if (AdManager2.isLandscape()) {
            // 3. 横屏时按自适应横幅尺寸计算高度，并通过 density 转换为 px
            val adSize = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(
                AdContextHolder.adContext, adWidth
            )
            val orientationHeightPx: Int = (adSize.getHeight() * UiUtils.density(AdContextHolder.adContext)).toInt()

            // 返回最大值
            return max(orientationHeightPx, standardHeightPx)
        }

        return standardHeightPx
    }
}
