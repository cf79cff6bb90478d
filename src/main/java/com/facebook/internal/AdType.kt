package com.facebook.internal

/**
 * The five ad types. [value] is the number the game passes (AdController.isAdReady, the JSON
 * array of types to load), [jsonKey] the key of the type's array in the config's "AdControl",
 * [reportName] the "type" of the analytics events and [shortName] Facebook's "ad_type".
 */
enum class AdType(val value: Int, val jsonKey: String, val reportName: String, val shortName: String) {
    Banner(1, "Banner", "banner", "banner"),
    Interstitial(2, "Interstitial", "interstitial", "interstitial"),
    RewardVideo(3, "RewardVideo", "reward_video", "rewarded_video"),
    InGame(4, "InGame", "native", "native"),
    Open(5, "Open", "open", "app_open");

    fun typeName() = reportName

    companion object {
        /** The type whose jsonKey is [key] (any case), or null for an unknown key. */
        fun fromString(key: String): AdType? = values().firstOrNull { it.jsonKey.equals(key, true) }

        /** The type whose value is [v], or null (-1 or unknown). */
        fun fromValue(v: Int): AdType? = values().firstOrNull { it.value == v }
    }
}
