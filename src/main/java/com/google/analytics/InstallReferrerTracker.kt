/*
 * Starts an install referrer lookup unless the library is missing or a referrer is already stored.
 * It then splits the referrer it gets into user properties.
 */
package com.google.analytics

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.plugin.analytics.InstallLink
import com.plugin.analytics.SDKBridge

internal object InstallReferrerTracker {

    private val availability = lazy(InstallReferrerAvailabilityCheck)

    fun parseReferrer(referrer: String) {
        // Example: "utm_source=a&utm_medium=b&x" yields two pairs; "x" and any piece with more
        // than one '=' are dropped.
        val params = referrer
            .split("&")
            .mapNotNull {
                val parts = it.split("=")
                if (parts.size != 2) return@mapNotNull null
                Pair(parts[0], parts[1])
            }

        params.forEach {
            SDKBridge.setUserProperty(it.first, it.second)
        }

        // The whole raw string is also kept as a single property.
        SDKBridge.setUserProperty("utm", referrer)

        InstallLink.parseReferrer()
    }

    fun initialize(context: Context) {
        if (!isAvailable) return
        if (AnalyticsStore.installReference.isNotEmpty()) {
            return
        }

        val referrerClient = InstallReferrerClient.newBuilder(context.applicationContext).build()
        referrerClient.startConnection(InstallReferrerListener(referrerClient))
    }

    private val isAvailable: Boolean
        get() = availability.value

}
