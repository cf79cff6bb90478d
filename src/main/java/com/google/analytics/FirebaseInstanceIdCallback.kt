/*
 * Passes the app instance ID from a success callback on to an optional listener.
 */
package com.google.analytics

import com.plugins.lib.base.OnCallBackListener

internal class FirebaseInstanceIdCallback(private val listener: OnCallBackListener?) :
    (String?) -> Unit {
    override fun invoke(value: String?) {
        listener?.onCallBack(value)
    }
}
