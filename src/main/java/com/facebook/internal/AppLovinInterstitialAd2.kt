/*
 * Loads an AppLovin interstitial for the zone stored in the ad id and shows it through a fresh
 * AppLovinInterstitialAd each time. performLoad drops the old ad and asks the ad service for the
 * next one, and the load listener keeps the ad and reports the outcome. onStart renders the kept
 * ad with the shared click, display and video listeners.
 */
package com.facebook.internal

import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import com.plugins.lib.base.kotlin.runOnUiThread

@Suppress("LeakingThis", "UNCHECKED_CAST")
open class AppLovinInterstitialAd2(data: AdInfoData) : FullScreenAdapter(data) {
    private var interstitialAd: AppLovinAd? = null

    /**
     * UiUtils.splitPart with index 1 takes this zone from the stored ad id, and every load uses
     * it.
     */
    val adZoneId: String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    private inner class InterstitialLoadListener : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd?) {
            logMessage("adReceived:")
            interstitialAd = ad
            onLoadSuccess2()
        }

        override fun failedToReceiveAd(errorCode: Int) {
            logMessage("failedToReceiveAd:error=$errorCode")
            onLoadFailed2()
        }
    }

    private val loadListener: InterstitialLoadListener = InterstitialLoadListener()
    private val clickListener = AppLovinAdClickListener { reportClickOnce() }
    private val displayListener = AppLovinDisplayListener(this)
    private val videoListener = AppLovinVideoListener()

    override fun performLoad() {
        // Clearing the ad first means onStart finds nothing to show if this load fails.
        interstitialAd = null
        val sdk = AppLovinSdk.getInstance(context)
        sdk.adService.loadNextAdForZoneId(adZoneId, loadListener)
    }

    override fun onStart(args: kotlin.Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            UiUtils.checkAndShow(interstitialAd, showAction = { ad ->
                val interstitialAd = AppLovinInterstitialAd.create(
                    AppLovinSdk.getInstance(context),
                    activity
                )
                interstitialAd.setAdClickListener(clickListener)
                interstitialAd.setAdDisplayListener(displayListener)
                interstitialAd.setAdVideoPlaybackListener(videoListener)
                interstitialAd.showAndRender(ad)
            }, failAction = { onLoadFailed2() })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd = null
    }
}
