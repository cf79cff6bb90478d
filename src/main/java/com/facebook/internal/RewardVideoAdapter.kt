/*
 * Loads and shows a rewarded video through RewardVideoAdLoader. performLoad releases any held ad
 * and requests a new one, and the load listener keeps the new ad with an interaction listener
 * attached. onStart shows the ad, and the interaction listener turns impression, click, reward,
 * close and error events into RewardVideoAdBase calls. Each new load and each loaded ad destroy
 * the previous ad first, so at most one ad is held.
 */
package com.facebook.internal

import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest

 class RewardVideoAdapter(data: AdInfoData) : RewardVideoAdBase(data) {

                fun getSlotId(): String {
                    // The slot id is the part of adId that splitPart returns for index 1.
                    return UiUtils.splitPart(getCurrentAdInfo().adId, 1)
                }

                private val loadListener = RewardVideoLoadListener()

                private var rewardVideoAd: RewardVideoAd? = null

                private val interactionListener = RewardInteractionListener()

                override fun performLoad() {
                    super.performLoad()

                    // The old ad is destroyed before the new request. If onStart is called while
                    // the load is in flight, it takes the failure path instead of showing an old
                    // ad.
                    releaseAd()

                    val adRequest = RewardVideoAdRequest.Builder()
                        .withSlotId(getSlotId())
                        .build()

                    val loader = RewardVideoAdLoader.Builder()
                        .withAdLoadListener(loadListener)
                        .build()

                    // A new loader is built for every load, and its results arrive in
                    // loadListener.
                    loader.loadAd(adRequest)
                }

                private fun releaseAd() {
                    rewardVideoAd?.destroy()
                    rewardVideoAd = null
                }

                override fun onDestroy() {
                    super.onDestroy()

                    releaseAd()
                }

                override fun onStart(args: Array<Any?>) {
                    super.onStart(args)

                    UiUtils.checkAndShow(rewardVideoAd,
                        showAction = { it.show() },
                        failAction = {
                            onRewardFailed()
                            onLoadFailed2()
                        }
                    )
                }

                inner class RewardVideoLoadListener : AdLoadListener<RewardVideoAd> {
                    override fun onAdLoaded(ad: RewardVideoAd) {
                        logMessage("onAdLoaded:")

                        // Destroys any ad still held, such as one from an overlapping load, before
                        // the new one is kept.
                        releaseAd()

                        // The listener is attached before the ad is stored and success is
                        // reported. Events from a later show therefore reach interactionListener.
                        ad.setAdInteractionListener(interactionListener)

                        rewardVideoAd = ad
                        setCreativeId(ad.creativeId)
                        onLoadSuccess2()
                    }

                    override fun onError(error: AdError) {
                        logMessage("onError:code=${error.code},msg=${error.message}")

                        // Only error code 1004 counts as no-fill. Any other code clears the flag.
                        getCurrentAdInfo().isNoFill = error.code == 1004

                        onLoadFailed2()
                    }
                }

                inner class RewardInteractionListener : RewardAdInteractionListener {
                    override fun onAdImpression() {
                        reportShown()
                    }

                    override fun onAdOpened() {
                    }

                    override fun onAdClicked() {
                        reportClickOnce()
                    }

                    override fun onAdRewarded() {
                        // The reward is granted only on this callback, not on impression or close.
                        onRewardSuccess()
                    }

                    override fun onAdClosed() {
                        markNotReady()
                    }

                    override fun onAdError(error: AdError) {
                        // An error during display is reported as a load failure without calling
                        // onRewardFailed, unlike the failed-show path in onStart.
                        onLoadFailed2()
                    }
                }
            }
