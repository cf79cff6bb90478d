/*
 * Reads one ad slot's JSON settings into fields when the object is built, maps the "channel" text
 * to an AdNetwork, and derives from it the lowercase channelName. bestPrice then gives the price
 * used for this slot.
 */
package com.facebook.internal

import org.json.JSONObject

class AdInfoData(val adType: AdType, json: JSONObject) {
    private var adName = ""
    var adId = ""
        private set
    var loaderName = "default"
        private set
    /**
     * Starts at -1.0, which bestPrice treats as "no price".
     */
    private var dynamicPrice = -1.0
    var cover = true
        private set
    val channel: AdNetwork
    val channelName: String
    var cachePrice = -1.0
    var isNoFill: Boolean = false
    var ecpm = 0.0

    private var weight = 0

    // Prefers the cached price, then the dynamic price, then the configured eCPM.
    var bestPrice: Double
        get() {
            // A price of 0.0 counts as set. For example, with cachePrice -1.0, "price" 3.0 and
            // ecpm 2.5 the result is 3.0, and with no "price" key it is 2.5.
            if (cachePrice >= 0) {
                return cachePrice
            }
            if (dynamicPrice >= 0) {
                return dynamicPrice
            }
            return ecpm
        }
        set(value) {
            cachePrice = value
        }

    init {
        adName = json.optString("channel")
        adId = json.optString("adID")
        weight = json.optInt("weight")
        ecpm = json.optDouble("ecpm", 0.0)
        loaderName = json.optString("loader")
        // A missing "price" key keeps -1.0, so bestPrice falls back to ecpm.
        dynamicPrice = json.optDouble("price", -1.0)
        // A missing "Cover" key gives false here, replacing the field's initial true.
        cover = json.optBoolean("Cover")
        channel = AdNetwork.from(adName)
        channelName = channel.name.lowercase()
    }

    override fun toString(): String {
        return "AdInfoData(adType=$adType, adName='$adName', adId='$adId', weight=$weight, ecpm=$ecpm, loaderName='$loaderName', dynamicPrice=$dynamicPrice, cover=$cover, channelName='$channel', cachePrice=$cachePrice, isNoFill=$isNoFill)"
    }
}
