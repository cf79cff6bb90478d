/*
 * Drives an IronSource demand-only rewarded video for one configured instance. performLoad
 * requests it, onStart shows it when ready, and the SDK callbacks become the base class's load,
 * show, click, reward and close reports. The instance id is read from the current ad info on every
 * use, so no id is cached between loads.
 */
package com.facebook.internal

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError

/**
 * The IronSource demand-only rewarded video, built like IronSourceInterstitialAd.
 */
class RewardedDemandOnlyAd(data: AdInfoData) : RewardVideoAdBase(data) {
    /**
     * The second ";" part of the ad id, for example "key;inst7" gives "inst7", and a missing part
     * gives "".
     */
    val adUnitId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    // The listener is installed through a static setter, so each callback checks the instance id.
    private val listener = object : ISDemandOnlyRewardedVideoListener {
        override fun onRewardedVideoAdLoadSuccess(instanceId: String?) {
            if (adUnitId == instanceId) {
                logMessage("onRewardedVideoAdLoadSuccess:")
                onLoadSuccess2()
            }
        }

        override fun onRewardedVideoAdLoadFailed(instanceId: String?, error: IronSourceError?) {
            if (adUnitId == instanceId) {
                logMessage("onRewardedVideoAdLoadFailed:${error?.errorCode},msg=${error?.errorMessage}")
                onLoadFailed2()
            }
        }

        override fun onRewardedVideoAdOpened(instanceId: String?) {
            if (adUnitId == instanceId) reportShown()
        }

        // A failed show reports the reward as failed and then also reports a load failure.
        override fun onRewardedVideoAdShowFailed(instanceId: String?, error: IronSourceError?) {
            if (adUnitId == instanceId) {
                onRewardFailed()
                onLoadFailed2()
            }
        }

        override fun onRewardedVideoAdClicked(instanceId: String?) {
            if (adUnitId == instanceId) reportClickOnce()
        }

        override fun onRewardedVideoAdRewarded(instanceId: String?) {
            if (adUnitId == instanceId) onRewardSuccess()
        }

        override fun onRewardedVideoAdClosed(instanceId: String?) {
            // Once closed, the ad no longer counts as ready.
            if (adUnitId == instanceId) markNotReady()
        }
    }

    init {
        IronSource.setISDemandOnlyRewardedVideoListener(listener)
    }

    /**
     * The base load step always runs first. If the adapter is not initialized, the load fails at
     * once and no request is sent.
     */
    override fun performLoad() {
        super.performLoad()
        if (!IronSourceAdapter.isInitialized()) {
            onLoadFailed2()
            return
        }
        IronSource.loadISDemandOnlyRewardedVideo(activity, adUnitId)
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        // The show happens only when isReady passes, which includes the SDK's availability check.
        // Otherwise a reward failure and then a load failure are reported.
        UiUtils.checkAndShow(this, { isReady() }, { IronSource.showISDemandOnlyRewardedVideo(adUnitId) }, {
            onRewardFailed()
            onLoadFailed2()
        })
    }

    override fun isReady(): Boolean {
        // Both the base state and the SDK's availability for this instance must hold.
        return super.isReady() && IronSource.isISDemandOnlyRewardedVideoAvailable(adUnitId)
    }
}
