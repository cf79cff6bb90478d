/*
 * Loads a MAX rewarded ad and then a BidMachine rewarded ad, and shows whichever is ready.
 * startLoad returns early when the AppLovin SDK is not initialized; otherwise it builds the MAX ad
 * once and loads it, with an APS bid before the first load. The MAX price, or 0.0 if MAX failed,
 * then goes to the BidMachine helper. Showing, price, readiness, ticks and scene go to the helper
 * first, or are passed on to it.
 */
package com.facebook.internal

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import org.json.JSONObject

/**
 * Wraps an AppLovin MAX rewarded ad and pairs it with a BidMachine rewarded ad, as the interstitial
 * does: when BidMachine is ready, it is preferred for showing, pricing and readiness.
 */
class AppLovinRewardedAdapter(data: AdInfoData) : RewardVideoAdBase(data) {
    private var rewardedAd: MaxRewardedAd? = null
    private var firstLoad = true

    /**
     * Built once when the adapter is created, so later changes to these AdConfig2 values do not
     * reach this helper.
     */
    private val bidData = AdInfoData(AdType.RewardVideo, JSONObject().apply {
        put("channel", AdNetwork.BidMachine.toString())
        put("adID", AdConfig2.applovinBmRewarded)
        put("ecpm", AdConfig2.applovinBmExtraPrice)
    })

    private val bidHelper = BidMachineRewardedAdapter(bidData)

    /** Either way MAX went, BidMachine loads next; only both failing fails the load. */
    private fun loadBidHelper(price: Double) {
        bidHelper.setPrice(price)
        bidHelper.loadAd2(bidData, object : AdLoadCallback {
            override fun onLoadSuccess() = onLoadSuccess2()

            override fun onLoadFail() {
                // If BidMachine fails but MAX still holds a ready ad, the load still counts as a
                // success.
                if (rewardedAd?.isReady == true) onLoadSuccess2() else onLoadFailed2()
            }
        })
    }

    private val adListener = object : MaxRewardedAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            logMessage("onAdLoaded:")
            // MAX revenue is per impression; times 1000 gives the per-mille price.
            val price = ad.revenue * 1000
            // A null network name becomes "".
            subChannel = ad.networkName ?: ""
            onPriceReceived(price)
            loadBidHelper(price)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            logMessage("onAdLoadFailed:code=${error.code},msg=${error.message}")
            cancelBidding()
            // BidMachine still loads at price 0.0, so the round can succeed on BidMachine alone.
            loadBidHelper(0.0)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            setCreativeId(ad.creativeId)
            setAdReviewCreativeId(ad.adReviewCreativeId)
            reportShown()
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) {
            onRewardFailed()
            // A display failure both fails the reward and marks the load as failed.
            onLoadFailed2()
        }

        override fun onAdClicked(ad: MaxAd) = reportClickOnce()

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) = onRewardSuccess()

        override fun onAdHidden(ad: MaxAd) = markNotReady()
    }

    override fun supportsBidding() = true

    override fun startLoad() {
        if (!AppLovinSdk.getInstance(context).isInitialized) {
            // Nothing is loaded here and no load callback runs from this path.
            cancelBidding()
            return
        }
        // The MAX instance is reused on later loads, so the listener and uid2 extra are set only
        // the first time.
        val ad = rewardedAd ?: MaxRewardedAd.getInstance(UiUtils.splitPart(getCurrentAdInfo().adId, 1), context).apply {
            setListener(adListener)
            setExtraParameter("uid2_token", AdConfig2.customData)
            rewardedAd = this
        }
        // The Amazon bid is only requested before the first load, and MAX loads whatever it gives.
        if (firstLoad && AdConfig2.applovinApsKey.isNotEmpty() && AdConfig2.applovinApsReward.isNotEmpty()) {
            firstLoad = false
            val request = DTBAdRequest()
            request.setSizes(DTBAdSize.DTBVideo(320, 480, AdConfig2.applovinApsReward))
            request.loadAd(object : DTBAdCallback {
                override fun onFailure(error: AdError) {
                    ad.setLocalExtraParameter("amazon_ad_error", error)
                    ad.loadAd()
                }

                override fun onSuccess(response: DTBAdResponse) {
                    ad.setLocalExtraParameter("amazon_ad_response", response)
                    ad.loadAd()
                }
            })
        } else {
            ad.loadAd()
        }
    }

    /**
     * Loading already happens in startLoad, so this step only finishes the load.
     */
    override fun performLoad() = finishLoad()

    override fun onStart(args: Array<Any?>) {
        // A ready BidMachine ad is shown in place of MAX, and super.onStart is skipped. A missing
        // or unready MAX ad fails the reward.
        if (bidHelper.isReady()) {
            bidHelper.show(args)
        } else {
            super.onStart(args)
            UiUtils.checkAndShow(rewardedAd, { it.isReady }, { it.showAd(activity) }) {
                onRewardFailed()
                onLoadFailed2()
            }
        }
    }

    override fun getPrice2() = if (bidHelper.isReady()) bidHelper.getPrice2() else super.getPrice2()

    /**
     * Either ad can make this adapter ready; MAX also needs the base adapter's readiness.
     */
    override fun isReady() = bidHelper.isReady() || (super.isReady() && rewardedAd?.isReady == true)

    override fun onTick() {
        super.onTick()
        bidHelper.onTick()
    }

    override fun setScene(str: String) {
        super.setScene(str)
        bidHelper.setScene(str)
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedAd?.destroy()
        // After this, startLoad builds a new MAX instance, but firstLoad stays false, so no APS
        // bid is requested again.
        rewardedAd = null
    }
}
