/*
 * Loads a 320x50 BidMachine banner and passes its creative id, price and outcome to the base
 * banner class, then sends the mediation win or loss notice. startLoad does the real work on the
 * UI thread. It builds a new request with the placement id from part 1 of adId, puts the single
 * reused BannerView into the banner container and starts the load. Listener callbacks then report
 * the price and success, or mark no-fill and cancel bidding on failure. performLoad only finishes
 * the phase, and onShown and onBidResult report the bidding outcome.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import io.bidmachine.banner.BannerListener
import io.bidmachine.banner.BannerRequest
import io.bidmachine.banner.BannerSize
import io.bidmachine.banner.BannerView
import io.bidmachine.utils.BMError

class BannerAdapter2(data: AdInfoData) : BannerAd2(data) {
    private var bannerView: BannerView? = null
    private var bannerRequest: BannerRequest? = null
    private val bannerListener = BannerListener2()

    private inner class BannerListener2 : BannerListener {
        override fun onAdLoaded(view: BannerView) {
            logMessage("onAdLoaded:")
            setCreativeId(view.getAuctionResult()?.creativeId)
            // The auction price is used when present, otherwise the cached price on the ad info; a
            // null auction result reports cachePrice.
            val price: Double = view.getAuctionResult()?.price?:getCurrentAdInfo().cachePrice
            onPriceReceived(price)
            onLoadSuccess2()
        }

        override fun onAdLoadFailed(view: BannerView, bmError: BMError) {
            logMessage("onAdLoadFailed:code=" + bmError.code + ",msg=" + bmError.message)
            // Only error code 103 is recorded as no-fill; every failure still cancels bidding and
            // reports a load failure.
            getCurrentAdInfo().isNoFill = bmError.code == 103
            cancelBidding()
            onLoadFailed2()
        }

        override fun onAdImpression(view: BannerView) {
        }

        override fun onAdClicked(view: BannerView) {
            reportClickOnce()
        }

        override fun onAdShowFailed(view: BannerView, bmError: BMError) {
            onLoadFailed2()
        }

        override fun onAdExpired(view: BannerView) {
        }
    }

    override fun startLoad() {
        runOnUiThread {
            // The previous request is destroyed before the new one replaces it, so repeated loads
            // do not leave old requests alive.
            bannerRequest?.destroy()
            bannerRequest = BannerRequest.Builder().setSize(BannerSize.Size_320x50)
                .setPlacementId(UiUtils.splitPart(getCurrentAdInfo().adId, 1)).build()
            // The view and its listener are set up once; later loads reuse the same view.
            if (bannerView == null) {
                bannerView = BannerView(context)
                bannerView!!.setListener(bannerListener)
            }
            addAdViewIntoBannerView(bannerView, true)
            bannerView?.load(bannerRequest)
        }
    }

    override fun performLoad() {
        // The banner request is already sent in startLoad, so this step only calls finishLoad.
        finishLoad()
    }

    override fun onShown() {
        super.onShown()
        // Being shown counts as winning the bid.
        notifyBidResult(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerRequest?.destroy()
        bannerRequest = null
        // The view is detached before it is destroyed, and both fields are nulled, so the next
        // startLoad builds a fresh view and request.
        UiUtils.removeFromParent(bannerView)
        bannerView?.destroy()
        bannerView = null
    }

    override fun supportsBidding() = true

    override fun onBidResult(success: Boolean, price: Double?, notifyUrl: String?) {
        // The notice is called on bannerRequest, so after onDestroy has nulled it no win or loss
        // is reported.
        bannerRequest.ifNotNullPostOnThreadPool {
            if (success) {
                notifyMediationWin()
            } else {
                notifyMediationLoss(notifyUrl, price)
            }
        }
    }
}
