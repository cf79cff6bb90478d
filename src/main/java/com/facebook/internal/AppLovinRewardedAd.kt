/*
 * Wraps an AppLovin incentivized interstitial as a rewarded video. performLoad creates a new
 * interstitial for the id taken from part 1 of adId and preloads it, and loadListener reports
 * success or failure. onStart shows the ad only when AppLovinReadyCheck passes, handing over four
 * listeners: display and click events go to base reporting, playback end decides reward success or
 * failure, and a failed reward validation counts as a reward failure. isReady requires both the
 * base flag and the SDK's own ready state.
 */
package com.facebook.internal

import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinErrorCodes
import com.applovin.sdk.AppLovinSdk

class AppLovinRewardedAd(data: AdInfoData) : RewardVideoAdBase(data) {
    private var interstitial: AppLovinIncentivizedInterstitial? = null

    private val loadListener = object : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd?) {
            logMessage("adReceived:")
            onLoadSuccess2()
        }

        override fun failedToReceiveAd(errorCode: Int) {
            logMessage("failedToReceiveAd:error=$errorCode")
            // Only AppLovinErrorCodes.NO_FILL sets the no-fill flag; any other error clears it.
            getCurrentAdInfo().isNoFill = errorCode == AppLovinErrorCodes.NO_FILL
            onLoadFailed2()
        }
    }

    private val rewardListener = object : AppLovinAdRewardListener {
        override fun userRewardVerified(ad: AppLovinAd?, responseMap: MutableMap<String, String>?) {
            // SDK 验证用户奖励成功
        }

        override fun userOverQuota(ad: AppLovinAd?, responseMap: MutableMap<String, String>?) {
            // 用户在配额外获得了奖励
        }

        override fun userRewardRejected(ad: AppLovinAd?, responseMap: MutableMap<String?, String?>?) {
            onLoadFailed2()
        }

        override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {
            onRewardFailed()
        }
    }

    private val playbackListener = object : AppLovinAdVideoPlaybackListener {
        override fun videoPlaybackBegan(ad: AppLovinAd?) {
            // 视频开始播放
        }

        override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {
            // The reward depends only on fullyWatched, not on percentViewed: a video stopped at
            // 90% gives fullyWatched false and so onRewardFailed.
            if (fullyWatched) {
                onRewardSuccess()
            } else {
                onRewardFailed()
            }
        }
    }

    private val displayListener: AppLovinAdDisplayListener = object : AppLovinAdDisplayListener {
        override fun adDisplayed(ad: AppLovinAd?) {
            reportShown()
        }

        override fun adHidden(ad: AppLovinAd?) {
            markNotReady()
        }
    }

    private val clickListener: AppLovinAdClickListener = AppLovinAdClickListener { _ ->
        reportClickOnce()
    }

    val adUnitId: String
        get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun performLoad() {
        super.performLoad()
        // A new interstitial is created on every load, so isReady reflects only the latest
        // preload.
        interstitial = AppLovinIncentivizedInterstitial.create(adUnitId, AppLovinSdk.getInstance(context))
        interstitial?.preload(loadListener)
    }

    override fun isReady(): Boolean {
        // With no interstitial the safe call yields null, which does not equal true, so isReady
        // returns false.
        return super.isReady() && interstitial?.isAdReadyToDisplay == true
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitial = null
    }

    override fun onStart(objects: Array<Any?>) {
        super.onStart(objects)
        // When the check fails, the reward is reported as failed before the load failure; show is
        // passed context rather than an activity.
        UiUtils.checkAndShow(interstitial, AppLovinReadyCheck, { ad ->
            ad.show(context, rewardListener, playbackListener, displayListener, clickListener)
        }, {
            onRewardFailed()
            onLoadFailed2()
        })
    }
}
