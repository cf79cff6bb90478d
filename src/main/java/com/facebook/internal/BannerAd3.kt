/*
 * Runs a MAX banner next to a second banner delegate built from fixed config values, and shows
 * whichever one is ready. startLoad creates one MaxAdView on the UI thread, places it, and then
 * loads it, the first time only after an Amazon APS bid request returns. The shared listener turns
 * the MAX result into a price (0.0 on failure) and stops auto refresh. It passes that price to the
 * delegate and starts the delegate's load. Readiness, price and showing checks prefer the delegate
 * whenever it reports ready.
 */
package com.facebook.internal

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.plugins.lib.base.kotlin.runOnUiThread
import org.json.JSONObject

class BannerAd3(data: AdInfoData) : BannerAd2(data) {
    /**
     * Created lazily in startLoad and reused across loads; onDestroy nulls it, so a later
     * startLoad builds a new one.
     */
    private var adView: MaxAdView? = null
    /**
     * Gates the APS bid request; set to false on first use, so later loads call loadAd directly.
     */
    private var autoLoad = true
    /**
     * Delegate info built in init from config values rather than from the constructor data.
     */
    private val adData: AdInfoData
    private val delegate: BidMachineBannerAdapter
    private val listener: MaxAdViewAdListener

    init {
        val map = JSONObject()
        map.put("channel", AdNetwork.BidMachine.toString())
        map.put("adID", AdConfig2.applovinBmBanner)
        map.put("ecpm", AdConfig2.applovinBmExtraPrice)
        this.adData = AdInfoData(AdType.Banner, map)
        this.delegate = BidMachineBannerAdapter(this.adData)
        // Every MAX load outcome starts a delegate load, so the final callback depends on the
        // delegate's result.
        this.listener = object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                logMessage("onAdLoaded:");
                // Revenue is scaled by 1000, e.g. 0.0025 becomes 2.5, and is used both as this
                // banner's price and as the delegate's reported price.
                val price = ad.getRevenue() * 1000
                var network = ad.getNetworkName()
                // A null network name becomes an empty subChannel.
                if (network == null) {
                    network = ""
                }
                subChannel = network
                onPriceReceived(price)
                disableAutoRefresh()
                delegate.reportPrice(price)
                // On this path both delegate outcomes end in onLoadSuccess2, so the load reports
                // success whether or not the delegate filled.
                delegate.loadAd2(this@BannerAd3.adData, object : AdLoadCallback {
                    override fun onLoadSuccess() {
                        onLoadSuccess2()
                        reloadIfNeeded()
                    }

                    override fun onLoadFail() {
                        onLoadSuccess2()
                        reloadIfNeeded()
                    }
                })
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                logMessage("onAdLoadFailed:${error.getCode()},msg=${error.getMessage()}");
                disableAutoRefresh()
                // MAX failed, so bidding is cancelled and the delegate gets price 0.0; only the
                // delegate's own result now decides success.
                cancelBidding()
                delegate.reportPrice(0.0)
                delegate.loadAd2(this@BannerAd3.adData, object : AdLoadCallback {
                    override fun onLoadSuccess() {
                        onLoadSuccess2()
                        reloadIfNeeded()
                    }

                    // The load is reported as failed only when both MAX and the delegate fail.
                    override fun onLoadFail() {
                        onLoadFailed2()
                    }
                })
            }

            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdClicked(ad: MaxAd) {
                reportClickOnce()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                onLoadFailed2()
            }

            override fun onAdExpanded(ad: MaxAd) {}
            override fun onAdCollapsed(ad: MaxAd) {}
        }
    }

    /**
     * Recomputed from the current ad info on every access.
     */
    val adUnitId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun clearReady() {
        // Before the AppLovin SDK is initialized the call is ignored and the ready state is kept.
        if (AppLovinSdk.getInstance(context).isInitialized)
            super.clearReady()
    }

    /**
     * Detaches and destroys the MAX view before nulling it, then tears down the delegate.
     */
    override fun onDestroy() {
        super.onDestroy()
        UiUtils.removeFromParent(adView)
        adView?.destroy()
        adView = null
        delegate.onDestroy()
    }

    override fun supportsBidding(): Boolean {
        return true
    }

    override fun setScene(scene: String) {
        super.setScene(scene)
        delegate.setScene(scene)
    }

    /**
     * True if either the MAX banner or the delegate is on screen.
     */
    override val isShowing: Boolean
        get() = super.isShowing || delegate.isShowing

    override fun onHide() {
        super.onHide()
        delegate.hide()
    }

    override fun onTick() {
        super.onTick()
        delegate.onTick()
    }

    /**
     * Only one banner is shown: the delegate when it is ready, with the MAX banner hidden through
     * super.onHide, otherwise the MAX banner with the delegate hidden.
     */
    override fun onStart(args: Array<Any?>) {
        if (delegate.isReady()) {
            delegate.show(args)
            super.onHide()
        } else {
            showBanner(args)
            delegate.hide()
        }
    }

    private fun disableAutoRefresh() {
        if (AppLovinSdk.getInstance(context).isInitialized) {
            adView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            adView?.stopAutoRefresh()
        }
    }

    /**
     * If nothing is showing, the banner and its delegate are hidden. If a banner is showing and
     * ApplovinAdapter is not initialized, it is shown again at the stored position.
     */
    private fun reloadIfNeeded() {
        if (!isShowing)
            hide()
        else if (isShowing && !AppLovinSdk.getInstance(context).isInitialized)
            onStart(arrayOf(AdManager.adPosition))
    }

    override fun startLoad() {
        // Without an initialized AppLovin SDK, bidding is cancelled and no view is created or
        // loaded.
        if (!AppLovinSdk.getInstance(context).isInitialized) {
            cancelBidding()
            return
        }
        runOnUiThread {
            if (adView == null) {
                val adView = MaxAdView(adUnitId, context)
                if (AdManager2.isAdaptiveBanner()) {
                    adView.setExtraParameter("adaptive_banner", "true")
                }
                adView.setExtraParameter("disable_auto_retries", "true")
                adView.setExtraParameter("uid2_token", AdConfig2.customData)
                adView.setListener(listener)
                this.adView = adView
            }
            // Runs before every load, including reloads of an existing view.
            disableAutoRefresh()
            if (AdManager2.isAdaptiveBanner()) {
                val adaptiveSize = MaxAdFormat.BANNER.getAdaptiveSize(activity)
                val heightPx = AppLovinSdkUtils.dpToPx(activity, adaptiveSize.height)
            }
            placeAdView(adView, -1, -1)
            // Amazon APS bid is requested only once, before the first MAX load
            if (autoLoad && AdConfig2.applovinApsBanner.isNotEmpty() && AdConfig2.applovinApsKey.isNotEmpty()) {
                autoLoad = false
                // Tablets request the leaderboard size and phones the standard banner size, and
                // the APS slot uses the same width and height.
                val adSize = if (AppLovinSdkUtils.isTablet(context))
                    MaxAdFormat.LEADER.size
                else MaxAdFormat.BANNER.size
                val dtbAdSize = DTBAdSize(adSize.width, adSize.height, AdConfig2.applovinApsBanner)
                val adLoader = DTBAdRequest()
                adLoader.setSizes(dtbAdSize)
                adLoader.loadAd(object : DTBAdCallback {
                    override fun onSuccess(adResponse: DTBAdResponse) {
                        // Whether the APS request succeeds or fails, its result is attached to the
                        // view and the MAX load starts.
                        adView?.setLocalExtraParameter("amazon_ad_response", adResponse)
                        adView?.loadAd()
                    }

                    override fun onFailure(adError: AdError) {
                        adView?.setLocalExtraParameter("amazon_ad_error", adError)
                        adView?.loadAd()
                    }
                })
            } else {
                adView?.loadAd()
            }
        }
    }

    /**
     * The real load runs through startLoad and the listener, so performLoad only calls finishLoad.
     */
    override fun performLoad() {
        finishLoad()
    }

    override fun isReady(): Boolean {
        if (delegate.isReady()) {
            return true
        } else {
            return super.isReady()
        }
    }

    /**
     * Uses the same choice as isReady, so the price matches the banner that onStart will show.
     */
    override fun getPrice2(): Double {
        return if (delegate.isReady()) {
            delegate.getPrice2()
        } else {
            super.getPrice2()
        }
    }

}
