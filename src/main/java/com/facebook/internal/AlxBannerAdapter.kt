/*
 * Loads an AlxBannerView as a bidding banner. startLoad begins the bid on the UI thread, and the
 * listener records the price and then completes the load, or cancels the bid and fails the load.
 * performLoad only settles a load against a bid that has already ended.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.rixengine.api.AlxBannerView
import com.rixengine.api.AlxBannerViewAdListener

class AlxBannerAdapter(adInfo: AdInfoData) : BannerAd2(adInfo) {
    private var banner: AlxBannerView? = null

    /**
     * The unit id is the part of adId that UiUtils.splitPart returns for index 3.
     */
    fun getBannerUnitId() = UiUtils.splitPart(getCurrentAdInfo().adId, 3)

    private val bannerListener = object : AlxBannerViewAdListener {
        override fun onAdLoaded() {
            logMessage("onAdLoaded:")
            // When banner is null the info's cachePrice is used; the price is recorded before the
            // load succeeds, so bid listeners run first.
            onPriceReceived(banner?.getPrice() ?: getCurrentAdInfo().cachePrice)
            onLoadSuccess2()
        }

        override fun onAdError(code: Int, message: String?) {
            logMessage("onAdError:code=$code,msg=$message")
            cancelBidding()
            onLoadFailed2()
        }

        override fun onAdClicked() {
            reportClickOnce()
        }

        override fun onAdClose() {
            //关闭banner, 不处理
        }

        override fun onAdShow() {
        }

    }

    override fun startLoad() {
        runOnUiThread {
            // The view is built once and reused by later loads, with auto-refresh and the close
            // button turned off.
            if (banner == null) {
                banner = AlxBannerView(context).apply {
                    setBannerRefresh(0)
                    setBannerCanClose(false)
                }
            }
            addAdViewIntoBannerView(banner, true)
            banner?.loadAd(getBannerUnitId(), bannerListener)

        }
    }

    override fun performLoad() {
        finishLoad()
    }

    override fun isReady(): Boolean {
        // Both the base ready flag and the SDK view must report ready.
        return super.isReady() && (banner?.isReady ?: false)
    }

    override fun supportsBidding() = true

    override fun onDestroy() {
        super.onDestroy()
        UiUtils.removeFromParent(banner)
        banner?.destroy()
        banner = null
    }
}
