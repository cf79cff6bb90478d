/*
 * Reports whether the Facebook SDK class can be loaded; used as a lazy initializer.
 */
package com.google.analytics

import com.plugins.lib.base.kotlin.AppUtil

internal object FacebookAvailabilityCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return AppUtil.canGetClass("com.facebook.FacebookSdk")
    }
}
