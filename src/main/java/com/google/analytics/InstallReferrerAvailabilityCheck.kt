/*
 * Reports whether the Play install referrer client class can be loaded, for lazy availability
 * checks.
 */
package com.google.analytics

import com.plugins.lib.base.kotlin.AppUtil

internal object InstallReferrerAvailabilityCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return AppUtil.canGetClass("com.android.installreferrer.api.InstallReferrerClient")
    }
}
