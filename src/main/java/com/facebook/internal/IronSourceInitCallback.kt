package com.facebook.internal

import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.InitListener

class IronSourceInitCallback : InitListener {
    /**
     * A failed init leaves the flag false, so IronSourceAdapter.isInitialized keeps returning false.
     */
    override fun onInitFailed(ironSourceError: IronSourceError) {

    }

    override fun onInitSuccess() {
        IronSourceAdapter.setInitialized(true)
    }

}
