package com.plugin.sdk

/** What the game hands to AdController.init. */
class SDKConfig {
    var appKey = ""
    var channel = ""
    var isDebug = false
    var isTestMode = false
    var testDeviceId = ""
    var isLandscape = false
    var isAdaptiveBanner = false
    var isBannerDisabled = false
    var rewardedVideoListener: RewardedVideoListener? = null

    /** The rewarded video's result: ready (loaded), completed (reward earned) or failed. */
    interface RewardedVideoListener {
        fun rewardVideoReady()

        fun rewardVideoCompleted()

        fun rewardVideoFailed()
    }
}
