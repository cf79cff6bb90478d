package com.facebook.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.plugins.lib.base.kotlin.runOnUiThread

 class InterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {

                fun getAdUnitId(): String {
                    // The whole ad id is used here, without splitPart.
                    return getAdInfo().getAdId()
                }

                private val loadCallback2 = InterstitialLoadCallback()

                private var interstitialAd: AdManagerInterstitialAd? = null

                private val fullScreenCallback = InterstitialCallback2()

                override fun performLoad() {
                    runOnUiThread {
                        // Cleared before requesting, so an onStart during the pending load takes
                        // the failed path.
                        interstitialAd = null

                        val adRequest = AdMobProvider.buildRequest()

                        AdManagerInterstitialAd.load(
                            getContext(),
                            getAdUnitId(),
                            adRequest,
                            loadCallback2,
                        )
                    }
                }

                override fun onDestroy() {
                    super.onDestroy()
                    // This only drops the reference and makes no destroy call.
                    interstitialAd = null
                }

                override fun onStart(args: Array<Any?>) {
                    super.onStart(args)

                    // Attaching the callback and showing both run on the UI thread.
                    runOnUiThread {
                        interstitialAd.checkAndShow(
                            show = { ad ->
                                ad.fullScreenContentCallback = fullScreenCallback
                                ad.show(getActivity())
                            },
                            failed = {
                                notifyFailed()
                            }
                        )
                    }
                }

                inner class InterstitialLoadCallback : AdManagerInterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        logEvent("onAdFailedToLoad:code=${error.code},msg=${error.message}")

                        // Only code 3 sets the no-fill flag. Any other code clears it.
                        getAdInfo().setNoFill(error.code == 3)

                        notifyFailed()
                    }

                    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                        logEvent("onAdLoaded:")

                        interstitialAd = ad

                        // The response id from responseInfo is used as the creative id.
                        setCreativeId(ad.responseInfo.responseId)
                        notifyLoaded()
                    }
                }

                inner class InterstitialCallback2 : FullScreenContentCallback() {
                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        notifyFailed()
                    }

                    override fun onAdShowedFullScreenContent() {
                        notifyImpression()
                    }

                    /**
                     * Dismissal is the only path that reports closed. The loaded ad reference is
                     * kept until the next load or destroy.
                     */
                    override fun onAdDismissedFullScreenContent() {
                        notifyClosed()
                    }

                    override fun onAdClicked() {
                        notifyClicked()
                    }
                }
            }
