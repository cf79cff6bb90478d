/*
 * Adapts an AlxBannerView to the BannerAd2 flow. performLoad creates the view once on the UI
 * thread, attaches it to the banner container and starts a load. The listener reports success,
 * failure and clicks back to the base class. The same view is reused across loads until onDestroy
 * detaches it, destroys it and clears it.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.rixengine.api.AlxBannerView
import com.rixengine.api.AlxBannerViewAdListener

 class AlxBannerAd(data: AdInfoData)  : BannerAd2(data) {
                private val adListener = AlxBannerListener()

                private var banner: AlxBannerView? = null

                fun getSlotId(): String {
                    // The slot id is the part of the stored adId that splitPart returns for index
                    // 3.
                    return UiUtils.splitPart(getCurrentAdInfo().adId, 3)
                }

                override fun isReady(): Boolean {
                    // The base-class state and the view's own isReady must both be true. With no
                    // view created yet, this returns false.
                    return super.isReady() && banner?.isReady == true
                }

                override fun performLoad() {
                    runOnUiThread {
                        if (banner == null) {
                            banner = AlxBannerView(context).apply {
                                // These settings are applied only when the view is created, since
                                // an existing view is reused as is.
                                setBannerRefresh(0)
                                setBannerCanClose(false)
                            }
                        }

                        // The view is attached before loadAd runs, and a reused view is attached
                        // again on each load.
                        addAdViewIntoBannerView(banner, true)

                        banner?.loadAd(getSlotId(), adListener)
                    }
                }

                override fun onDestroy() {
                    super.onDestroy()
                    // The view is detached from its parent before destroy, so the container does
                    // not keep a destroyed view.
                    UiUtils.removeFromParent(banner)
                    banner?.destroy()
                    banner = null
                }

                inner class AlxBannerListener : AlxBannerViewAdListener {
                    override fun onAdShow() {
                    }

                    override fun onAdError(errorCode: Int, errMsg: String?) {
                        logMessage("onAdError:code=$errorCode,msg=$errMsg")
                        onLoadFailed2()
                    }

                    override fun onAdClicked() {
                        reportClickOnce()
                    }

                    override fun onAdClose() {
                    }

                    override fun onAdLoaded() {
                        logMessage("onAdLoaded:")
                        onLoadSuccess2()
                    }
                }
            }
