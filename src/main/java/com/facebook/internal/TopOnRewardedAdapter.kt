/*
 * Wraps a TopOn rewarded video ad in the shared rewarded base class: startLoad creates and loads
 * the SDK ad, and the listener turns SDK callbacks into base-class calls for load success,
 * failure, shown, click and reward. The eCPM and network are only read at play start, where they
 * are written into the current ad info before the show is reported. A show runs on the UI thread
 * and falls back to failure reports when the ad isn't ready.
 */
package com.facebook.internal

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.plugins.lib.base.kotlin.runOnUiThread

class TopOnRewardedAdapter(data: AdInfoData) : RewardVideoAdBase(data) {
    private var rewardVideoAd: ATRewardVideoAd? = null

    private val listener: ATRewardVideoListener = object : ATRewardVideoListener {
        override fun onRewardedVideoAdLoaded() {
            logMessage("onRewardedVideoAdLoaded:load success")
            // No price is read at load time, so -1.0 is passed; the real eCPM is set later in
            // onRewardedVideoAdPlayStart.
            onPriceReceived(-1.0)
            onLoadSuccess2()
        }

        override fun onRewardedVideoAdFailed(adError: AdError?) {
            logMessage("onRewardedVideoAdFailed:${adError}")
            // A load failure ends the bid and then the load, so listeners waiting on either are
            // released.
            cancelBidding()
            onLoadFailed2()
        }

        override fun onRewardedVideoAdPlayStart(info: ATAdInfo?) {
            // A null info leaves the price at 0.0 and the subchannel empty.
            val ecpm = info?.ecpm ?: 0.0
            val netWorkName = info?.let { TopOnAdapter.networkName(it.networkFirmId) } ?: ""
            getCurrentAdInfo().cachePrice = ecpm
            subChannel = netWorkName
            reportShown()
        }

        override fun onRewardedVideoAdPlayFailed(adError: AdError?, info: ATAdInfo?) {
            onLoadFailed2()
        }

        override fun onRewardedVideoAdPlayClicked(info: ATAdInfo?) {
            reportClickOnce()
        }

        override fun onRewardedVideoAdPlayEnd(info: ATAdInfo?) {

        }

        override fun onRewardedVideoAdClosed(info: ATAdInfo?) {
            // Closing only clears readiness; the SDK ad object is kept until the next startLoad or
            // onDestroy.
            markNotReady()
        }

        override fun onReward(info: ATAdInfo?) {
            onRewardSuccess()
        }
    }

    // The placement id is the third part of the configured ad id
    val placementId: String
        get() {
            return UiUtils.splitPart(getCurrentAdInfo().adId, 2)
        }

    override fun startLoad() {
        // The old ad is dropped and the listener attached before load(), so no callback from the
        // new ad is missed.
        clearAd()
        val rewardVideoAd = ATRewardVideoAd(context, placementId)
        rewardVideoAd.setAdListener(listener)
        this.rewardVideoAd = rewardVideoAd
        rewardVideoAd.load()
    }

    override fun performLoad() {
        finishLoad()
    }

    private fun clearAd() {
        rewardVideoAd = null
    }

    override fun isReady(): Boolean {
        // Both the base state and the SDK must report ready; a null ad counts as not ready.
        return super.isReady() && rewardVideoAd?.isAdReady == true
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // If the ad can't be shown, the fallback reports both a load failure and a failed
            // reward.
            UiUtils.checkAndShow(rewardVideoAd, { it.isAdReady }, { it.show(activity) }, {
                onLoadFailed2()
                onRewardFailed()
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clearAd()
    }

    override fun supportsBidding(): Boolean {
        return true
    }

}
