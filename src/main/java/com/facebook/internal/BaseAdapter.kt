/*
 * Base for the per-network ad adapters. createAd sends a config to the factory method for its ad
 * type, and each factory returns null unless a subclass overrides it. initOnce runs initSdk at
 * most once per adapter instance, guarded by an atomic flag, and logMessage tags each log line
 * with the network's name.
 */
package com.facebook.internal

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 基类广告适配器
 */
abstract class BaseAdapter {
    private val initialized = AtomicBoolean(false)
    val context: Context = AdContextHolder.adContext
    abstract val adNetwork: AdNetwork

    /**
     * The when is an expression with no else branch, so it must cover every AdType, and a new type
     * will not compile until it is routed here.
     */
    fun createAd(adInfo: AdInfoData): BaseAdController? {
        return when (adInfo.adType) {
            AdType.Banner -> createBannerAd(adInfo)
            AdType.InGame -> createInGameAd(adInfo)
            AdType.Interstitial -> createInterstitialAd(adInfo)
            AdType.Open -> createAppOpenAd(adInfo)
            AdType.RewardVideo -> createRewardedAd(adInfo)
        }
    }

    abstract fun initSdk(adInfo: AdInfoData)

    open fun createBannerAd(adInfo: AdInfoData): BaseAdController? {
        return null
    }

    open fun createInGameAd(adInfo: AdInfoData): BaseAdController? {
        return null
    }

    open fun createInterstitialAd(adInfo: AdInfoData): BaseAdController? {
        return null
    }

    open fun createAppOpenAd(adInfo: AdInfoData): BaseAdController? {
        return null
    }

    open fun createRewardedAd(adInfo: AdInfoData): BaseAdController? {
        return null
    }

    open fun onAdInfoUpdated(adInfoData: AdInfoData) {

    }
    fun initOnce(adInfoData: AdInfoData){
        if (initialized.compareAndSet(false, true)) {
            logMessage("initSDK:")
            initSdk(adInfoData)
        }
    }
    fun logMessage(text: String) {
        AdLogger.log(adNetwork.name, text)
    }
}
