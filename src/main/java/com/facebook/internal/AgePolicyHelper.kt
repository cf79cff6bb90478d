/*
 * Maps an on/off age flag to a policy age of 18 or 2 for SDKData, and reads the flag from
 * AdConfig2.euFlag.
 */
package com.facebook.internal

import com.plugin.analytics.SDKData

object AgePolicyHelper {

    fun applyAgeLimit(enabled: Boolean) {
        val age = if (enabled) 18 else 2
        SDKData.setPolicyAge(age)
    }

    val isSupported: Boolean
        get() = true

    val isAgeFlagEnabled: Boolean
        get() = AdConfig2.euFlag == "1"

}
