/*
 * Reports whether the Firebase Analytics class can be loaded; serves as a lazy availability check.
 */
package com.google.analytics

import com.plugins.lib.base.kotlin.AppUtil

internal object FirebaseAvailabilityCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return AppUtil.canGetClass("com.google.firebase.analytics.FirebaseAnalytics")
    }
}
