/*
 * Loads and shows a Chartboost standard banner for the ad slot described by AdInfoData.
 * performLoad runs on the UI thread. It discards any earlier banner, builds a new one from the
 * placement id, adds it to the banner view and starts caching. The shared callback then reports
 * load success or failure, show errors and clicks to the base class. onShown displays the cached
 * banner, and onDestroy removes and detaches it.
 */
package com.facebook.internal

import com.chartboost.sdk.ads.Banner
import com.chartboost.sdk.callbacks.BannerCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.plugins.lib.base.kotlin.runOnUiThread

class BannerAdAdapter(data: AdInfoData) : BannerAd2(data) {

    private var banner: Banner? = null
    /**
     * One callback object serves every banner this adapter creates, so each reload reports through
     * the same success and failure paths.
     */
    private val callback = object : BannerCallback {
        // A null cacheError means the load succeeded; the event's ad id is then stored through
        // setCreativeId.
        override fun onAdLoaded(cacheEvent: CacheEvent, cacheError: CacheError?) {
            if (cacheError == null) {
                logMessage("onAdLoaded:adLoadSuccess")
                setCreativeId(cacheEvent.getAdID())
                onLoadSuccess2()
            } else {
                logMessage("onAdLoaded:adLoadFail:$cacheError")
                // The slot is marked no-fill only for the NO_AD_FOUND code; any other cache error
                // is a plain failure.
                getCurrentAdInfo().isNoFill = cacheError.getCode() == CacheError.Code.NO_AD_FOUND
                onLoadFailed2()
            }
        }

        override fun onAdShown(showEvent: ShowEvent, error: ShowError?) {
            // A show error is reported through the load-failure path; a successful show triggers
            // nothing here.
            if (error != null) onLoadFailed2()
        }

        override fun onAdClicked(clickEvent: ClickEvent, error: ClickError?) {
            reportClickOnce()
        }

        override fun onImpressionRecorded(impressionEvent: ImpressionEvent) {}
        override fun onAdRequestedToShow(showEvent: ShowEvent) {}
    }

    override fun performLoad() {
        runOnUiThread {
            // Clearing first means a reload never leaves an earlier banner attached or still
            // inside the parent view.
            destroyBanner()
            banner = Banner(context, getPlacementId(), Banner.BannerSize.STANDARD, callback)
            // The non-null assertion holds because banner was assigned on the line above in the
            // same UI-thread block.
            addAdViewIntoBannerView(banner!!, true)
            banner?.cache()
        }
    }

    /**
     * Takes part 2 of the slot's ad id as split by UiUtils.splitPart; the separator and indexing
     * are defined there.
     */
    fun getPlacementId(): String = UiUtils.splitPart(getCurrentAdInfo().adId, 2)

    private fun destroyBanner() {
        // The banner is removed from its parent before it is detached, and the field is then
        // cleared so later onShown or destroy calls do nothing.
        banner?.let(UiUtils::removeFromParent)
        banner?.detach()
        banner = null
    }

    override fun onShown() {
        banner?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyBanner()
    }
}
