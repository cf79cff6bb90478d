/*
 * Holds ad weight settings parsed from optional JSON; a null object or a missing key leaves that
 * field at its default.
 */
package com.facebook.internal

import org.json.JSONObject

class AdWeightConfig(
    json: JSONObject? = null
) {
    var key: String = "7"
    var weight: Int = 0
    var full: Boolean = false
    var clickArea: Int = 0
    init {
        json?.apply {
            key = optString("key", "7")
            weight = optInt("weight", 0)
            full = optBoolean("isFull", false)
            clickArea = optInt("clickArea", 0)
        }
    }

}
