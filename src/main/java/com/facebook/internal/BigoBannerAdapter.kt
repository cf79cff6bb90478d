/*
 * Loads one Bigo banner at a time on the UI thread and places its view in the banner container.
 * performLoad and the load success path both destroy the current banner first, so at most one
 * BannerAd is held and attached. A load error marks the ad info as no fill only for the code noted
 * below.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest

class BigoBannerAdapter(data: AdInfoData) : BannerAd2(data) {
    private val loadListener = object : AdLoadListener<BannerAd> {
        override fun onError(error: AdError) {
            logMessage("onError:code=${error.code}" + ",msg=${error.message}")
            // Error code 1004 is recorded as "no fill"
            getCurrentAdInfo().isNoFill = error.code == 1004
            onLoadFailed2()
        }

        override fun onAdLoaded(ad: BannerAd) {
            logMessage("onAdLoaded:")
            setCreativeId(ad.creativeId)
            // The swap runs on the UI thread because it removes and adds views; the old banner is
            // destroyed before the new one is stored and shown.
            runOnUiThread {
                destroyBanner()
                ad.setAdInteractionListener(interactionListener)
                bannerAd = ad
                addAdViewIntoBannerView(bannerAd?.adView())
                onLoadSuccess2()
            }
        }
    }

    private val interactionListener = object : AdInteractionListener {
        override fun onAdOpened() {

        }

        override fun onAdClicked() {
            reportClickOnce()
        }

        override fun onAdImpression() {

        }

        override fun onAdClosed() {

        }

        override fun onAdError(adError: AdError) {
            onLoadFailed2()
        }
    }

    private var bannerAd: BannerAd? = null

    override fun performLoad() {
        runOnUiThread {
            destroyBanner()
            val request = BannerAdRequest.Builder()
                .withSlotId(getSlotId())
                .withAdSizes(AdSize.BANNER)
                .build()
            BannerAdLoader.Builder().withAdLoadListener(loadListener).build().loadAd(request)
        }
    }

    /**
     * The slot ID is the part at index 1 of the configured adId.
     */
    fun getSlotId(): String {
        return UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    }

    /**
     * The view is detached from its parent before the ad is destroyed, and the field is cleared so
     * a repeated call does nothing.
     */
    private fun destroyBanner() {
        UiUtils.removeFromParent(bannerAd?.adView())
        bannerAd?.destroy()
        bannerAd = null
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyBanner()
    }
}
