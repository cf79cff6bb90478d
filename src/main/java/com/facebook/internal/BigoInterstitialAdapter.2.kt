package com.facebook.internal

import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

open class BigoInterstitialAdapter(data: AdInfoData):BaseInterstitialAdapter(data) {
    private var _interstitialAd:InterstitialAd? = null
    /**
     * The slot id is the second part of adId. It is open so subclasses can choose another slot.
     */
    open val slotId:String get() = AdUtils.splitPart(adInfo.adId, 1)

    override fun performLoad() {
        // Any earlier ad is released before a new request, so at most one loaded ad is held.
        destroyAd()
        val adRequest = InterstitialAdRequest.Builder()
            .withSlotId(slotId)
            .build()
        val adLoader = InterstitialAdLoader.Builder()
            .withAdLoadListener(loadListener)
            .build()
        adLoader.loadAd(adRequest)
    }
    private fun destroyAd(){
        _interstitialAd?.destroy()
        _interstitialAd = null
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyAd()
    }
    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // With no loaded ad, the load-failure path runs instead of show.
        _interstitialAd.checkAndShow(show = {it.show()}) {onLoadFailed()}
    }
    private val loadListener = object :AdLoadListener<InterstitialAd>{
        override fun onAdLoaded(ad: InterstitialAd) {
            logMessage("onAdLoaded:")
            // A second load result releases the ad already held before replacing it.
            destroyAd()
            ad.setAdInteractionListener(interactionListener)
            _interstitialAd = ad
            extraOne = ad.creativeId
            onLoadSuccess()
        }

        override fun onError(errorCode: AdError) {
            logMessage("onError:code=${errorCode.code},msg=${errorCode.message}")
            // Only error code 1004 marks the info as no-fill. Every other code is a plain failure.
            adInfo.setNoFill(errorCode.code == 1004)
            onLoadFailed()
        }
    }

    private val interactionListener = object :AdInteractionListener{
        override fun onAdImpression() {
            reportShown()
        }

        override fun onAdClicked() {
            reportDisplayOnce()
        }

        override fun onAdClosed() {
            markNotReady()
        }

        override fun onAdOpened() {
        }

        // A display error goes through the same path as a load failure.
        override fun onAdError(errorCode: AdError) {
            onLoadFailed()
        }

    }
}
