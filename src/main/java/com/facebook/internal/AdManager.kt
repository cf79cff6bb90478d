/*
 * Runs the app's ad flow as a single object. initialize runs once until reset: it adds a banner
 * container to the activity, registers this object for lifecycle, timer and online events, loads
 * the Open ad from the stored config and then asks the server for a fresh config. The config
 * answer is applied on the main thread and starts loads for every ad type. Each show call takes
 * the best ready ad from adCache, or starts a load for that type when there is none. Timer ticks
 * rotate the banner, and OnDestroy calls reset, which clears this state and swaps in a fresh
 * loader registry.
 */
package com.facebook.internal

import android.app.Activity
import android.widget.RelativeLayout
import com.plugin.analytics.SDKBridge
import com.plugin.sdk.AdController
import com.plugin.sdk.SDKConfig
import com.plugins.lib.base.NotchUtils
import com.plugins.lib.base.kotlin.AppUtil
import com.plugins.lib.base.kotlin.runOnUiThread
import java.util.concurrent.atomic.AtomicBoolean

/** Advertising manager. */
object AdManager : LifecycleEventListener, AdEventListener {
    private var bannerAd: BaseAdController? = null
    var bannerLayout: RelativeLayout? = null
        private set
    var initialized = false
    var openAdPending = false
    var bannerEnabled = false
    private var configRequested = AtomicBoolean(false)
    var bannerShowCount = 0
    var adPosition = AdController.ADPOS_NONE
        private set
    val adRepository = AdConfigManager()
    val adCache = AdRegistry()
    private val adRules = AdTypeFilter()
    private var adLoader = AdLoaderRegistry()

    val adConfig
        get() = adRepository.pickWeightedTemplate()

    fun initialize(activity: Activity, sdkConfig: SDKConfig?) {
        // Repeat calls return here until reset sets initialized back to false.
        if (initialized) return
        initialized = true
        AdManager2.applyConfig(sdkConfig)
        bannerLayout = RelativeLayout(activity).also { layout ->
            val layoutParams = RelativeLayout.LayoutParams(-1, -1)
            // Only the text before the first "/" is used, as the top margin in portrait and 0 in
            // landscape; toInt throws if that text is not an integer.
            val offset = NotchUtils.getDisplayMargin(activity).split("/").first().toInt()
            layoutParams.setMargins(0, if (AppUtil.isPortrait(activity)) offset else 0, 0, 0)
            activity.addContentView(layout, layoutParams)
        }
        LifecycleWatcherFragment.addListener(activity, this)
        ListenerDispatcher.startTimer()
        ListenerDispatcher.addListener(this)
        ListenerDispatcher.addOnlineListener(this)
        // The Open ad loads from the stored config before the server request; openAdPending set
        // here makes loadAllAds skip Open when the server config arrives.
        loadOpenAdOnStart()
        adRules.loadDefaults()
        requestAdConfig()
        logConfigIfDebug()
    }

    /** In debug, logs every configured ad so a run shows what the config holds. */
    private fun logConfigIfDebug() {
        if (AdManager2.isDebug()) adRepository.getAllAds().forEach { AdLogger.log("AdManager", "config: $it") }
    }

    fun loadOpenAdOnStart() {
        adRepository.loadConfig()
        if (adRepository.getAds(AdType.Open).isNotEmpty()) {
            openAdPending = true
            adCache.refreshFactories()
            loadAd(AdType.Open)
        }
    }

    fun requestAdConfig() {
        // compareAndSet lets only one config request run at a time; the flag is cleared when the
        // answer is handled or by reset.
        if (configRequested.compareAndSet(false, true)) {
            val settings = AdManager2.settings()
            // Empty app key or channel values are dropped, so the list may hold zero, one or two
            // entries.
            SDKBridge.requestAdConfig(settings.isDebug, listOf(settings.appKey, settings.channel).filter { it.isNotEmpty() }) { config ->
                // The answer comes on a pool thread; the config is applied and loaded on the main thread.
                runOnUiThread {
                    configRequested.set(false)
                    adRepository.applyConfig(config)
                    loadAllAds()
                }
            }
        }
    }

    fun isAdReady(adType: AdType): Boolean {
        // For any type but Open, a skipped type reports not ready and starts no load.
        if (adType != AdType.Open && adRules.isSkipped(adType)) return false
        return adCache.hasReadyAd(adType).also { ready ->
            if (!ready) loadAd(adType)
        }
    }

    private fun loadAllAds() {
        adCache.refreshFactories()
        AdType.values().forEach { adType ->
            if (adType == AdType.Open && openAdPending) return@forEach
            loadAd(adType)
        }
    }

    fun reset() {
        initialized = false
        openAdPending = false
        configRequested.set(false)
        bannerEnabled = false
        bannerShowCount = 0
        adPosition = AdController.ADPOS_NONE
        // The banner is hidden before the reference is dropped, and the container is removed from
        // its parent before it is nulled.
        bannerAd?.hide()
        bannerAd = null
        UiUtils.removeFromParent(bannerLayout)
        bannerLayout = null
        ListenerDispatcher.clearListeners()
        // A round the destroyed ads never answer would keep its loader busy: a new init loads with new loaders.
        adLoader = AdLoaderRegistry()
    }

    fun showBanner(position: String?) {
        // A null position falls back to ADPOS_NONE, which later refreshBanner calls also pass to
        // show.
        adPosition = position ?: AdController.ADPOS_NONE
        // A banner that is not ready is hidden; the next tick's refreshBanner then swaps in a
        // ready one, because bannerEnabled is now true.
        bannerAd?.let { banner ->
            if (banner.isReady()) banner.show(arrayOf(adPosition)) else banner.hide()
        }
        bannerEnabled = true
    }

    fun hideBanner() {
        bannerEnabled = false
        bannerAd?.hide()
    }

    fun refreshBanner() {
        if (!bannerEnabled) return
        // With bannerTimeCD 3 and a banner showing, ticks raise the count to 1, 2, then 3; at 3
        // the banner is marked not ready and a reload starts. The next tick fails this test and
        // selects the best banner.
        if (bannerAd != null && bannerShowCount < AdConfig2.bannerTimeCD) {
            if (++bannerShowCount >= AdConfig2.bannerTimeCD) {
                bannerAd?.clearReady()
                loadAd(AdType.Banner)
            }
            return
        }
        val nextBanner = adCache.selectBestAd(AdType.Banner)
        if (nextBanner == null) {
            loadAd(AdType.Banner)
            return
        }
        // A different best banner replaces the current one, which is hidden and cleared; the same
        // banner is simply shown again with the count reset.
        if (nextBanner != bannerAd) {
            bannerAd?.hide()
            bannerAd?.clearReady()
            bannerAd = null
        }
        bannerShowCount = 0
        if (bannerEnabled) {
            bannerAd = nextBanner
            nextBanner.show(arrayOf(adPosition))
        }
    }

    fun showInterstitial(scene: String?): Boolean {
        // A null scene is reported and tagged as "unknown"; the need-show report is sent even when
        // no ad is ready.
        val safeScene = scene ?: "unknown"
        AnalyticsReporter.reportNeedShow(AdType.Interstitial, safeScene)
        val interstitial = adCache.selectBestAd(AdType.Interstitial)
        if (interstitial == null) {
            loadAd(AdType.Interstitial)
            return false
        }
        interstitial.setScene(safeScene)
        interstitial.show(arrayOf())
        return true
    }

    fun showInGameAd(scene: String?, extra: String?) {
        val safeScene = scene ?: "unknown"
        AnalyticsReporter.reportNeedShow(AdType.InGame, safeScene)
        val adController = adCache.selectBestAd(AdType.InGame)
        if (adController == null) {
            loadAd(AdType.InGame)
            return
        }
        adController.setScene(safeScene)
        // The extra string is the only show argument, with null passed as an empty string.
        adController.show(arrayOf(extra ?: ""))
    }

    fun showOpenAd(scene: String?): Boolean {
        val safeScene = scene ?: "unknown"
        AnalyticsReporter.reportNeedShow(AdType.Open, safeScene)
        val openAd = adCache.selectBestAd(AdType.Open)
        if (openAd == null) {
            loadAd(AdType.Open)
            return false
        }
        openAd.setScene(safeScene)
        openAd.show(arrayOf())
        return true
    }

    fun showRewardVideo(scene: String?): Boolean {
        val safeScene = scene ?: "unknown"
        AnalyticsReporter.reportNeedShow(AdType.RewardVideo, safeScene)
        val rewardAd = adCache.selectBestAd(AdType.RewardVideo)
        if (rewardAd == null) {
            loadAd(AdType.RewardVideo)
            // With no ready ad, the rewarded listener hears of the failure at once, along with the
            // false return.
            notifyRewardStatus(AdState.FAILED)
            return false
        }
        rewardAd.setScene(safeScene)
        rewardAd.show(arrayOf())
        return true
    }

    fun loadAd(adType: AdType) {
        AdLogger.log("AdManager", "startLoadAd:$adType")
        // Same rule as isAdReady: a skipped non-Open type is not loaded.
        if (adType != AdType.Open && adRules.isSkipped(adType)) return
        adLoader.loadAds(adType)
    }

    /**
     * Loads each parsed type directly, without the isSkipped check that loadAd applies.
     */
    fun loadAdTypes(adTypes: String?) {
        // A null string returns before parsing, so nothing loads.
        adRules.parseTypes(adTypes ?: return).forEach { adType ->
            adLoader.loadAds(adType)
        }
    }

    fun notifyRewardStatus(status: AdState) {
        // Without a registered rewarded listener every status is dropped; states other than READY,
        // SUCCESS and FAILED are ignored.
        val listener = AdManager2.settings().rewardedVideoListener ?: return
        when (status) {
            AdState.READY -> listener.rewardVideoReady()
            AdState.SUCCESS -> listener.rewardVideoCompleted()
            AdState.FAILED -> listener.rewardVideoFailed()
            else -> Unit
        }
    }

    override fun onOnline() {
        adCache.onOnline()
    }

    fun hideInGameAds() {
        adCache.listAds(AdType.InGame).forEach { ad ->
            ad.hide()
        }
    }

    override fun onTick() {
        adCache.onTick()
        // Every timer tick goes to the cache first and then drives banner rotation.
        refreshBanner()
    }

    override fun onEvent(event: LifecycleEvent) {
        // The cache sees each event before the pause flag changes or reset runs.
        adCache.onEvent(event)
        when (event) {
            LifecycleEvent.OnResume -> ListenerDispatcher.isPaused = false
            LifecycleEvent.OnPause -> ListenerDispatcher.isPaused = true
            LifecycleEvent.OnDestroy -> reset()
            else -> Unit
        }
    }
}
