package com.facebook.internal

import com.plugin.sdk.SDKConfig

/** Holds the game's SDKConfig, passed to AdManager.initialize. */
object AdManager2 {
    private var current = SDKConfig()

    fun applyConfig(config: SDKConfig?) {
        current = config ?: SDKConfig()
    }

    fun settings() = current

    fun isDebug() = current.isDebug

    fun isTestMode() = current.isTestMode

    fun testDeviceId() = current.testDeviceId

    fun isLandscape() = current.isLandscape

    fun isAdaptiveBanner() = current.isAdaptiveBanner

    fun isBannerDisabled() = current.isBannerDisabled

    /** The native-ad template picked by weight from the config. */
    val config get() = AdManager.adConfig
}
