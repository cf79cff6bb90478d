/*
 * Initialization listener for InMobi that takes no action on completion.
 */
package com.facebook.internal

import com.inmobi.sdk.SdkInitializationListener

class InMobiInitListener: SdkInitializationListener {
    override fun onInitializationComplete(error: Error?) {
    }
}
