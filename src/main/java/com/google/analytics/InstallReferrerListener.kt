/*
 * Handles the result of connecting to the install referrer service. On an OK response, the
 * referrer string is stored and parsed into user properties, and the connection is then closed.
 */
package com.google.analytics

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

internal class InstallReferrerListener(private val referrerClient: InstallReferrerClient) :
    InstallReferrerStateListener {
    private fun parseReferrer(responseCode: Int) {
        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) return
        runCatching {
            // A null referrer throws here and is caught, so nothing is stored.
            val referrerUrl = referrerClient.installReferrer.installReferrer!!
            AnalyticsStore.installReference = referrerUrl
            InstallReferrerTracker.parseReferrer(referrerUrl)
        }
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        parseReferrer(responseCode)
        // Ended on every path, so a failed setup or read does not keep the service bound.
        referrerClient.endConnection()
    }

    override fun onInstallReferrerServiceDisconnected() {
        // no-op
    }
}
