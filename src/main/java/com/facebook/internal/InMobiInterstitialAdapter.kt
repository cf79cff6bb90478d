/*
 * Loads and shows an InMobi interstitial as a full-screen ad. performLoad checks that the InMobi
 * SDK is initialized and that the placement id parses as a Long, then creates and loads the
 * interstitial. adListener turns its callbacks into load, failure, shown, click and not-ready
 * reports. onStart shows the ad on the UI thread when it is ready. inMobiInterstitial is the
 * shared state, reset at each load and on destroy.
 */
package com.facebook.internal

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.inmobi.sdk.InMobiSdk
import com.plugins.lib.base.kotlin.runOnUiThread

open class InMobiInterstitialAdapter(data: AdInfoData) : FullScreenAdapter(data) {

    private var inMobiInterstitial: InMobiInterstitial? = null

    /*********************************************共通*********************************************/
    open val placementId: String get() = UiUtils.splitPart(getCurrentAdInfo().adId, 1)

    override fun performLoad() {
        // 初始化
        inMobiInterstitial = null
        if (!InMobiSdk.isSDKInitialized()) {
            onLoadFailed2()
            return
        }
        // A non-numeric id such as "abc" ends the load with a failure rather than an exception.
        val placementLong: Long = placementId.toLongOrNull() ?: run {
            onLoadFailed2()
            return
        }
        inMobiInterstitial = InMobiInterstitial(context, placementLong, adListener)
        inMobiInterstitial?.load()
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            UiUtils.checkAndShow(inMobiInterstitial, { it.isReady() }, {
                it.show()
            }, {
                // An interstitial that is not ready at start is reported as a load failure.
                onLoadFailed2()
            })
        }
    }

    // isReady()
    override fun isReady(): Boolean {
        if (!super.isReady()) return false
        // A null interstitial gives false, and so does one that is not ready.
        if (inMobiInterstitial?.isReady() == true) return true
        return false
    }

    /*********************************************Listener のimplement*********************************************/
    private val adListener = object : InterstitialAdEventListener() {
        // 插页广告点击
        override fun onAdClicked(ad: InMobiInterstitial, params: Map<Any, Any>?) {
            reportClickOnce()
        }

        // 插页广告关闭
        override fun onAdDismissed(ad: InMobiInterstitial) {
            markNotReady()
        }

        // 插页广告展示
        override fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) {
            reportShown()
        }

        // 广告加载失败
        override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
            logMessage("onAdLoadFailed:code=" + status.statusCode + ",msg=" + status.message)
            // Only the NO_FILL status code sets isNoFill to true, and it is recorded before the
            // failure is reported.
            getCurrentAdInfo().isNoFill = status.statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL
            onLoadFailed2()
        }

        // 广告加载成功
        override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
            logMessage("onAdLoadSucceeded:")
            onLoadSuccess2()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        inMobiInterstitial = null
    }
}
