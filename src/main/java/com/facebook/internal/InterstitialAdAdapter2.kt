/*
 * Wraps a bidmachine interstitial so the base full-screen adapter can load, check, show and
 * destroy it. Each performLoad throws away the previous request and ad. It then builds a new
 * request from the configured price and placement id, plus a new ad that reports through the
 * shared listener. The listener records the creative id and a no-fill flag, and maps SDK events to
 * the base class's load, shown, click and not-ready reports. isReady combines the base state with
 * canShow, and onDestroy releases both SDK objects.
 */
package com.facebook.internal

import io.bidmachine.AdContentType
import io.bidmachine.PriceFloorParams
import io.bidmachine.interstitial.InterstitialAd
import io.bidmachine.interstitial.InterstitialListener
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.utils.BMError

open class InterstitialAdAdapter2(adInfo: AdInfoData) : FullScreenAdapter(adInfo) {


    var ad: InterstitialAd? = null
    var request: InterstitialRequest? = null





    fun getPlacementId(): String {
        // Unlike the rewarded adapter, the placement id here is part 1 of the ad id.
        return UiUtils.splitPart(getCurrentAdInfo().adId, 1)
    }

    override fun performLoad(){
        // Old objects are destroyed before the new ones are assigned below, so repeated loads do
        // not keep earlier ones alive.
        request?.destroy()
        ad?.destroy()

        request = InterstitialRequest.Builder()
            .setAdContentType(AdContentType.All)
            .setPriceFloorParams(PriceFloorParams().addPriceFloor(getCurrentAdInfo().ecpm))
            .setPlacementId(getPlacementId())
            .build()

        ad = InterstitialAd(context)
        // The listener is attached before load so the load result callbacks reach it.
        ad?.setListener(listener)

        ad?.load(request)

    }

    val listener = object : InterstitialListener {
        override fun onAdLoaded(ad: InterstitialAd) {
            logMessage("onAdLoaded:")
            // The creative id is null when the ad has no auction result.
            setCreativeId(ad.auctionResult?.creativeId)
            onLoadSuccess2()
        }

        override fun onAdLoadFailed(ad: InterstitialAd, e: BMError) {
            logMessage("onAdLoadFailed:code=${e.code},msg=${e.message}")
            //无广告
            getCurrentAdInfo().isNoFill = e.code==103
            onLoadFailed2()
        }

        override fun onAdImpression(p0: InterstitialAd) {
            reportShown()

        }

        override fun onAdClosed(p0: InterstitialAd, p1: Boolean) {
            markNotReady()
        }

        // Unlike the rewarded adapter, a show failure here calls only onLoadFailed2, without
        // onRewardFailed.
        override fun onAdShowFailed(p0: InterstitialAd, p1: BMError) {
            onLoadFailed2()
        }

        override fun onAdClicked(p0: InterstitialAd) {
            reportClickOnce()
        }

        // Expiry is not handled here; isReady still depends on canShow.
        override fun onAdExpired(p0: InterstitialAd) {

        }
    }

    override fun isReady(): Boolean {
        return if(super.isReady()){
            ad?.canShow()?:false
        }else{
            false
        }
    }

    override fun onStart(params: Array<Any?>) {
        super.onStart(params)

        // This runs on the caller's thread, with no runOnUiThread as in the rewarded adapter.
        UiUtils.checkAndShow(
            ad,
            {it.canShow()},
            {it.show()},
            {
                onLoadFailed2()
            },
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        // Both objects are destroyed and nulled, so isReady and onStart see no ad afterwards.
        request?.destroy()
        request = null
        ad?.destroy()
        ad = null



    }

}
