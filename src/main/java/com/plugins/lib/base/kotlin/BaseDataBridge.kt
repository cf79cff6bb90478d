package com.plugins.lib.base.kotlin

/** Holds the user facts that the analytics hands to the rest of the base library. */
object BaseDataBridge {
    @Volatile var isInEu = false
        private set
    @Volatile var deviceId = ""
        private set
    @Volatile var userId = ""
        private set

    fun setInEu(value: Boolean) { isInEu = value }

    fun setDeviceId(value: String) { deviceId = value }

    fun setUserId(value: String) { userId = value }
}
