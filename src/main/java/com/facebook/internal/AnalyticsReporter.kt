/*
 * Turns ad lifecycle events into analytics calls through SDKBridge: show requests, shows,
 * impressions, clicks and rewards become ThinkingData, Firebase, Facebook and Adjust events. The
 * price argument is divided by 1000 before it is added to running totals and compared with
 * thresholds from AdConfig2. Running totals and fired-milestone flags live in SDKData, so the
 * revenue reporters read and update that shared state in place. reportImpression feeds the running
 * Firebase total itself, while the milestone and eCPM reporters are separate entry points.
 */
package com.facebook.internal

import android.os.Bundle
import com.adjust.sdk.AdjustEvent
import com.plugin.analytics.SDKBridge
import com.plugin.analytics.SDKData
import com.plugin.analytics.UAEventTools
import org.json.JSONObject

internal object AnalyticsReporter {
    fun reportRewardAd(
        type: String?,
        channel: String?,
        id: String?,
        scene: String?,
        price: Double,
        subChannel: String?
    ) {
        // JSONObject.put throws on NaN or infinite doubles; the catch means such a price leaves a
        // partial object, which is still sent.
        val jsonObjectParams = JSONObject()
        try {
            jsonObjectParams.put("type", type)
            jsonObjectParams.put("channel", channel)
            jsonObjectParams.put("id", id)
            jsonObjectParams.put("tf_adId", id)
            jsonObjectParams.put("sdk_ad_scene", scene)
            jsonObjectParams.put("p", price)
            jsonObjectParams.put("sdk_ad_type", type)
            jsonObjectParams.put("sdk_ad_source", channel)
            jsonObjectParams.put("sdk_ad_price", price)
            jsonObjectParams.put("sdk_ad_subchannel", subChannel)
        } catch (e: Throwable) {
        }
        SDKBridge.sendThinkingDataEvent("reward_ad", jsonObjectParams.toString())
        // Facebook gets only the event name here, with no parameters.
        SDKBridge.sendFacebookEvent("reward_ad", null)
    }

    // Sends a Firebase ad_impression event once the accumulated price reaches the configured threshold
    fun accumulateImpressionPrice(p: Double) {
        SDKData.run {
            // Example: a stored 0.004 and p = 2.0 give 0.004 + 0.002 = 0.006; if firebaseAdsValue
            // were 0.005 the event carries 0.006 and the total restarts at 0, otherwise 0.006 is
            // kept for the next call.
            val price = firebaseImpressionPriceRecord + (p / 1000)
            if (price >= AdConfig2.firebaseAdsValue) {
                val params = Bundle()
                params.putDouble("value", price)
                params.putString("currency", "USD")
                SDKBridge.sendFirebaseStandardEvent("ad_impression", params)
                firebaseImpressionPriceRecord = 0.0
            } else {
                firebaseImpressionPriceRecord = price
            }
        }
    }

    fun reportLtvMilestones(p: Double) {
        SDKData.run {
            // The sum returned after adding p / 1000 is what each milestone is compared with, so
            // milestones track cumulative revenue rather than one impression.
            val price = addAndGetADLtvTotalPrice(p / 1000)
            val record = adLtvRecord
            AdConfig2.ltvValues.forEach {
                // A milestone of 0.5 becomes key sdk_ads_ltv_0_5; dots are replaced because
                // Firebase event names allow only letters, digits and underscores.
                val key = "sdk_ads_ltv_$it".replace(".", "_")
                // The flag in adLtvRecord makes each milestone fire at most once; it is set only
                // after the Firebase and Adjust events are sent.
                if (!record.optBoolean(key, false)) {
                    if ((price >= it)) {
                        SDKBridge.sendFirebaseEvent(key, null)
                        SDKBridge.sendAdjustEventWithName(key)
                        record.put(key, true)
                    }
                }
            }
        }
    }

    /**
     * Adds p to a running sum kept per milestone in record and calls report whenever that sum
     * exceeds the milestone. Sums are never reset here, so once a milestone is passed every later
     * call reports it again with the larger total. Example: milestone 0.1, stored 0.08, p = 0.03
     * gives 0.11 > 0.1, so report("sdk_impression_ad_0_1", 0.11) runs and 0.11 is stored. An empty
     * milestone array does nothing.
     */
    fun reportMilestones(
        p: Double,
        milestones: Array<Double>,
        record: JSONObject,
        report: (String, Double) -> Unit
    ) {
        milestones.forEach {
            val key = "sdk_impression_ad_$it".replace(".", "_")
            val price = record.optDouble(key, 0.00) + p
            if (price > it) {
                report(key, price)
            }
            // The sum is stored even when nothing is reported, so small impressions add up toward
            // the milestone.
            record.put(key, price)
        }
    }

    fun reportImpressionMilestones(p: Double) {
        // Converted once; all three networks get the same value but keep their own records and
        // milestone lists.
        val price = p / 1000
        reportMilestones(
            price,
            AdConfig2.firebaseImpressionValues, SDKData.firebaseImpressionRecord
        ) { key, value ->
            val params = Bundle()
            params.putDouble("value", value)
            params.putString("currency", "USD")
            SDKBridge.sendFirebaseEvent(key, params)
        }
        reportMilestones(
            price,
            AdConfig2.facebookImpressionValues, SDKData.facebookImpressionRecord
        ) { key, value ->
            val params = Bundle()
            params.putDouble("value", value)
            params.putString("currency", "USD")
            // Facebook receives the total twice, as a purchase event and as a named event with
            // value and currency.
            SDKBridge.sendFacebookPurchaseEventWithName(key, value, "USD")
            SDKBridge.sendFacebookEvent(key, value, params)
        }
        reportMilestones(
            price,
            AdConfig2.adjustImpressionValues, SDKData.adjustImpressionRecord
        ) { key, value ->
            val token = SDKBridge.getAdjustEventToken(key)
            // Adjust events need a token; a milestone with no token is skipped, though its sum was
            // already stored.
            if(token.isNotEmpty()) {
                val event: AdjustEvent = AdjustEvent(token)
                event.setRevenue(
                    value,
                    "USD"
                )
                SDKBridge.sendAdjustEvent(event)
            }
        }
    }

    fun reportNeedShow(adType: AdType, scene: String) {
        val jsonObjectParams = JSONObject()
        try {
            jsonObjectParams.put("type", adType.typeName())
            jsonObjectParams.put("sdk_ad_scene", scene)
            jsonObjectParams.put("sdk_ad_type", adType.typeName())
        } catch (ignored: Throwable) {
        }
        SDKBridge.sendThinkingDataEvent("tf_needShow", jsonObjectParams.toString())
    }

    /**
     * Unlike the other revenue reporters, ecpm is compared as given, without dividing by 1000.
     */
    fun reportEcpm(ecpm: Double) {
        val record = SDKData.adEcpmRecord
        AdConfig2.ecpmValues.forEach {
            if(ecpm<it) {
                // Acts as continue: thresholds above ecpm are skipped and the loop goes on.
                // Example: ecpm 3.2 with values 1.0 and 5.0 fires only sdk_ads_ecpm_1_0 and stores
                // 3.2 under it.
                return@forEach
            }
            val key = "sdk_ads_ecpm_$it".replace(".", "_")
            // has() makes each threshold fire once per record; the value stored is the first ecpm
            // that reached it.
            if(!record.has(key)) {
                SDKBridge.sendFirebaseEvent(key, null)
                val token = SDKBridge.getAdjustEventToken(key)
                if(token.isNotEmpty()) {
                    SDKBridge.sendAdjustEvent(AdjustEvent(token))
                }
                record.put(key, ecpm)
            }
        }
    }

    fun reportImpression(
        type: String,
        adType: String?,
        channel: String?,
        id: String?,
        scene: String?,
        price: Double,
        subChannel: String?,
        creativeId: String?,
        adReviewCreativeId: String?
    ) {
        // The raw price goes into the Firebase running total first; the JSON below logs it
        // undivided.
        accumulateImpressionPrice(price)
        val jsonObjectParams = JSONObject()
        try {
            jsonObjectParams.put("type", type)
            jsonObjectParams.put("channel", channel)
            jsonObjectParams.put("id", id)
            jsonObjectParams.put("tf_adId", id)
            jsonObjectParams.put("sdk_ad_scene", scene)
            jsonObjectParams.put("p", price)
            jsonObjectParams.put("sdk_ad_type", type)
            jsonObjectParams.put("sdk_ad_source", channel)
            jsonObjectParams.put("sdk_ad_price", price)
            jsonObjectParams.put("sdk_ad_subchannel", subChannel)
            jsonObjectParams.put("sdk_ad_creativeId", creativeId)
            jsonObjectParams.put("sdk_ad_adreviewcreativeid", adReviewCreativeId)
        } catch (ignored: Throwable) {
        }
        SDKBridge.sendThinkingDataEvent("impression_ad", jsonObjectParams.toString())
        val params = Bundle()
        // Only adType goes to Facebook; type drives the ThinkingData fields and the UAEventTools
        // branches below.
        params.putString("ad_type", adType)
        SDKBridge.sendFacebookEvent("AdImpression", params)
        if (type == AdType.RewardVideo.typeName()) {
            UAEventTools.wrv()
        }
        if (type == AdType.Interstitial.typeName()) {
            UAEventTools.wint()
        }
        // addLTV gets the same price / 1000 share used by the accumulators.
        UAEventTools.addLTV(price / 1000)
    }

    fun reportClick(
        type: String?,
        adType: String?,
        channel: String?,
        id: String?,
        scene: String?,
        price: Double,
        subChannel: String?
    ) {
        // The Firebase bundle carries a subset of the fields: none of the sdk_ad_ keys and no
        // subChannel.
        val params = Bundle()
        params.putString("type", type)
        params.putString("channel", channel)
        params.putString("id", id)
        params.putString("tf_adId", id)
        params.putString("sdk_ad_scene", scene)
        params.putDouble("p", price)
        SDKBridge.sendFirebaseEvent("tf_click_ad", params)
        val jsonObjectParams = JSONObject()
        try {
            jsonObjectParams.put("type", type)
            jsonObjectParams.put("channel", channel)
            jsonObjectParams.put("id", id)
            jsonObjectParams.put("tf_adId", id)
            jsonObjectParams.put("sdk_ad_scene", scene)
            jsonObjectParams.put("p", price)
            jsonObjectParams.put("sdk_ad_type", type)
            jsonObjectParams.put("sdk_ad_source", channel)
            jsonObjectParams.put("sdk_ad_price", price)
            jsonObjectParams.put("sdk_ad_subchannel", subChannel)
        } catch (ignored: Throwable) {
        }
        SDKBridge.sendThinkingDataEvent("click_ad", jsonObjectParams.toString())
        val facebookParams = Bundle()
        facebookParams.putString("ad_type", adType)
        SDKBridge.sendFacebookEvent("AdClick", facebookParams)
    }

    fun reportShowAd(
        type: String?,
        channel: String?,
        id: String?,
        scene: String?,
        price: Double,
        subChannel: String?
    ) {
        val jsonObjectParams = JSONObject()
        try {
            jsonObjectParams.put("type", type)
            jsonObjectParams.put("channel", channel)
            jsonObjectParams.put("id", id)
            jsonObjectParams.put("tf_adId", id)
            jsonObjectParams.put("sdk_ad_scene", scene)
            jsonObjectParams.put("p", price)
            jsonObjectParams.put("sdk_ad_type", type)
            jsonObjectParams.put("sdk_ad_source", channel)
            jsonObjectParams.put("sdk_ad_price", price)
            jsonObjectParams.put("sdk_ad_subchannel", subChannel)
        } catch (ignored: Throwable) {
        }
        SDKBridge.sendThinkingDataEvent("tf_showAd", jsonObjectParams.toString())
    }
}
