/*
 * Base for full-screen controllers that takes its load timeout and cache lifetime from AdConfig2,
 * and reports the basics when a show starts. It reloads the same ad type whenever the ad is marked
 * not ready, and after each successful load it records the bid price and the eCPM.
 */
package com.facebook.internal

abstract class FullScreenAdapter(data: AdInfoData) : BaseAdController(data) {

    override val adType: AdType = AdType.Interstitial

    override fun getLoadTimeout(): Long {
        return AdConfig2.videoLoadWaitingTime
    }

    override val cacheDuration: Long
        get() = AdConfig2.discardInterstitialTime

    override fun onStart(args: Array<Any?>) {
        reportBasic()
    }

    override fun markNotReady() {
        super.markNotReady()
        // Every markNotReady, including the one made on close, queues a fresh load of the same ad
        // type.
        AdManager.loadAd(adType)
    }

    override fun onLoadSuccess2() {
        super.onLoadSuccess2()
        // bidPrice only rises. For example, a stored 1.5 and a getPrice2() of 1.2 leave 1.5.
        AdConfig2.bidPrice = maxOf(AdConfig2.bidPrice, getPrice2())
        AnalyticsReporter.reportEcpm(getPrice2())
    }
}
