package com.plugin.sdk

import android.app.Activity
import com.facebook.internal.AdContextHolder
import com.facebook.internal.AdManager
import com.facebook.internal.AdType

/** The game's entry to the ads: call attachActivity in onCreate, then init. */
object AdController {
    const val ADPOS_NONE = "none"
    const val ADPOS_TOP = "top"
    const val ADPOS_BOTTOM = "bottom"

    @JvmStatic
    var activity: Activity? = null
        private set

    @JvmStatic
    fun attachActivity(activity: Activity) {
        this.activity = activity
        AdContextHolder.adContext = activity.applicationContext
    }

    @JvmStatic
    fun init(activity: Activity, config: SDKConfig?) {
        attachActivity(activity)
        AdManager.initialize(activity, config)
    }

    @JvmStatic
    fun showBanner(position: String?) = AdManager.showBanner(position)

    @JvmStatic
    fun hideBanner() = AdManager.hideBanner()

    @JvmStatic
    fun showInterstitial(scene: String?) = AdManager.showInterstitial(scene)

    @JvmStatic
    fun showRewardVideo(scene: String?) = AdManager.showRewardVideo(scene)

    @JvmStatic
    fun showOpenAd(scene: String?) = AdManager.showOpenAd(scene)

    /** [layoutJson] places the ad's views (keys view/icon/title/body/media/button/action). */
    @JvmStatic
    fun showInGameAd(scene: String?, layoutJson: String?) = AdManager.showInGameAd(scene, layoutJson)

    @JvmStatic
    fun closeInGameAd() = AdManager.hideInGameAds()

    /** [adType]: 1 banner, 2 interstitial, 3 rewarded video, 4 in-game, 5 app-open. */
    @JvmStatic
    fun isAdReady(adType: Int) = AdType.fromValue(adType)?.let { AdManager.isAdReady(it) } ?: false

    /** [adTypes]: a JSON array of ad type numbers, e.g. "[2,3]", added to the types that load. */
    @JvmStatic
    fun setLoadAdTypes(adTypes: String?) = AdManager.loadAdTypes(adTypes)
}
