/*
 * Loads an AdMob native ad through AdLoader on each performLoad and binds it on the UI thread into
 * one lazily inflated NativeAdView, which goes into the banner slot. A failure marks the info
 * noFill only for the no-fill error code, then reports onLoadFailed2. Each new ad destroys the one
 * bound before it. onDestroy releases both the view and the last ad.
 */
package com.facebook.internal

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.facebook.internal.plugin.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.plugins.lib.base.kotlin.runOnUiThread

/**
 * FullAdmob banner: an AdMob native ad bound into the native layout and shown in the banner slot.
 */
class AdmobNativeAdapter(data: AdInfoData) : BannerAd2(data) {
    private var nativeAd: NativeAd? = null
    /**
     * Inflated once, on first use, with attachToRoot false; addAdViewIntoBannerView places it
     * later.
     */
    private val adView by lazy {
        LayoutInflater.from(context).inflate(R.layout.ad_admob_in_game_view, container, false) as NativeAdView
    }

    override fun performLoad() {
        AdLoader.Builder(context, getCurrentAdInfo().adId)
            .forNativeAd { ad -> runOnUiThread { bindAd(ad) } }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    logMessage("onAdFailedToLoad:$error")
                    getCurrentAdInfo().isNoFill = error.code == AdRequest.ERROR_CODE_NO_FILL
                    onLoadFailed2()
                }

                override fun onAdClicked() = reportClickOnce()
            }).build()
            .loadAd(AdMobAdapter2.createAdRequest())
    }

    private fun bindAd(ad: NativeAd) {
        logMessage("onNativeAdLoaded:")
        setCreativeId(ad.responseInfo?.responseId)
        nativeAd?.destroy()
        nativeAd = ad
        // The safe calls skip any asset view missing from the layout instead of throwing.
        adView.findViewById<TextView>(R.id.in_game_title)?.text = ad.headline
        adView.findViewById<TextView>(R.id.in_game_body)?.text = ad.body
        adView.findViewById<TextView>(R.id.in_game_call)?.text = ad.callToAction
        adView.findViewById<ImageView>(R.id.in_game_icon)?.setImageDrawable(ad.icon?.drawable)
        // Registered after the text and icon are filled; success is reported only once the view
        // sits in the banner slot.
        adView.setNativeAd(ad)
        addAdViewIntoBannerView(adView)
        onLoadSuccess2()
    }

    override fun onDestroy() {
        super.onDestroy()
        adView.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }
}
