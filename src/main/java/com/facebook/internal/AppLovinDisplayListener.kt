package com.facebook.internal

import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener

/**
 * Display events of an AppLovin zone interstitial: shown when displayed, not ready once hidden.
 */
class AppLovinDisplayListener(private val ad: AppLovinInterstitialAd2) : AppLovinAdDisplayListener {
    override fun adDisplayed(p0: AppLovinAd?) = ad.reportShown()

    override fun adHidden(p0: AppLovinAd?) = ad.markNotReady()
}

/** Video events of an AppLovin zone interstitial: nothing depends on them. */
class AppLovinVideoListener : AppLovinAdVideoPlaybackListener {
    override fun videoPlaybackBegan(p0: AppLovinAd?) {}

    override fun videoPlaybackEnded(p0: AppLovinAd?, p1: Double, p2: Boolean) {}
}
