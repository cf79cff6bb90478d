package com.facebook.internal

import android.view.ViewGroup

abstract class BaseInGameAdapter(data: AdInfoData) : BaseAdController(data) {
    override val adType: AdType
        get() = AdType.InGame

    override fun onStart(args: Array<Any?>) {
        reportBasic()
        reportShown()
    }

    override val cacheDuration: Long
        get() = AdConfig2.discardNativeTime

    /** Where the in-game ad's view goes: the plug-in's full-screen layout. */
    val container: ViewGroup
        get() = layout

    override fun onHide() {
        super.onHide()
        markNotReady()
    }

    /**
     * Each mark-not-ready queues a fresh load of the same ad type, and onHide triggers this each
     * time the ad is hidden.
     */
    override fun markNotReady() {
        super.markNotReady()
        AdManager.loadAd(adType)
    }
}
