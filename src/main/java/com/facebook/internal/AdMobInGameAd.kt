/*
 * Loads one AdMob native ad and shows it as an in-game view inside the adapter's container.
 * performLoad builds an AdLoader whose callbacks take one of two paths. On failure they record
 * no-fill and report the failure. On success they hand the ad to onNativeAdLoaded, which on the UI
 * thread attaches the holder's view, binds the ad and then reports success. NativeAdHolder owns
 * the inflated NativeAdView and the currently bound ad; onStart applies a JSON layout payload to
 * it, onHide sets it GONE, and onDestroy detaches and destroys both.
 */
package com.facebook.internal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.internal.plugin.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.plugins.lib.base.kotlin.runOnUiThread
import org.json.JSONObject

class AdMobInGameAd(data: AdInfoData) : BaseInGameAdapter(data) {

    /**
     * The holder is built from context and container on the first access to viewHolder, wherever
     * that happens, so onStart, onHide or onDestroy inflate the layout if no ad has loaded yet.
     */
    private val viewHolderLazy = lazy { NativeAdHolder(context, container) }
    private val viewHolder: NativeAdHolder by viewHolderLazy

    private fun getAdUnitId(): String {
        return getCurrentAdInfo().adId
    }

    override fun performLoad() {
        // The AdChoices overlay is placed in the top-right corner of the ad view.
        val videoOptions = NativeAdOptions.Builder()
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
            .build()
        val adLoader = AdLoader.Builder(context, getAdUnitId())
            .withNativeAdOptions(videoOptions)
            .forNativeAd { ad -> onNativeAdLoaded(ad) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    logMessage("onAdFailedToLoad:" + error)
                    // Only the no-fill error code marks noFill; every other error leaves it false.
                    // It is set before onLoadFailed2 so the failure handling sees it.
                    getCurrentAdInfo().isNoFill = error.code == AdRequest.ERROR_CODE_NO_FILL
                    onLoadFailed2()
                }

                override fun onAdClicked() {
                    reportClickOnce()
                }
            }).build()
        adLoader.loadAd(AdMobProvider.buildRequest())
    }

    private fun onNativeAdLoaded(ad: NativeAd) {
        logMessage("adLoadSuccess:")
        setCreativeId(ad.responseInfo?.responseId)
        runOnUiThread {
            // The view is attached before binding. A newly added view starts GONE, and
            // onLoadSuccess2 is reported only after the assets are bound.
            viewHolder.attachTo(container)
            viewHolder.bindAd(ad)
            onLoadSuccess2()
        }
    }

    //自定义布局
    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        runOnUiThread {
            // An empty args array or a null first element becomes the string "null", which
            // JSONObject rejects, so applyParams ends in its catch branch and hides the view.
            val options = args.firstOrNull().toString()
            viewHolder.applyParams(options)
        }
    }

    override fun onHide() {
        super.onHide()
        runOnUiThread {
            viewHolder.hideView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewHolder.destroyAd()
    }

    class NativeAdHolder(context: Context, rootView: ViewGroup) : ViewLayoutApplier() {
        private lateinit var nativeAdView: NativeAdView
        /**
         * Kept so the next bindAd or destroyAd can destroy the ad it replaces or releases.
         */
        private var nativeAd: NativeAd? = null //当前活跃广告

        private lateinit var buttonContainer: RelativeLayout
        private lateinit var mediaContainer: RelativeLayout

        init {
            // rootView supplies layout params only; attachToRoot is false, so the view joins the
            // container later through attachTo.
            nativeAdView = LayoutInflater.from(context.applicationContext).inflate(
                R.layout.ad_admob_in_game_view, rootView, false
            ) as NativeAdView
            nativeAdView.iconView = nativeAdView.findViewById(R.id.in_game_icon)
            nativeAdView.headlineView = nativeAdView.findViewById(R.id.in_game_title)
            nativeAdView.bodyView = nativeAdView.findViewById(R.id.in_game_body)

            nativeAdView.mediaView = nativeAdView.findViewById(R.id.in_game_media)
            nativeAdView.callToActionView = nativeAdView.findViewById(R.id.in_game_call)
            //广告外层布局
            buttonContainer = nativeAdView.findViewById(R.id.in_game_button)!!
            mediaContainer = nativeAdView.findViewById(R.id.in_game_media_container)!!
        }

        internal fun attachTo(rootView: ViewGroup) {
            // Repeated loads reuse the same view, so it is added at most once; only the first add
            // forces GONE, and later loads keep whatever visibility the view has.
            if (rootView.indexOfChild(nativeAdView) == -1) {
                rootView.addView(nativeAdView)
                nativeAdView.visibility = View.GONE
            }
        }

        private fun onClick(view: View) {
            // No-op click handler
        }

        internal fun destroyAd() {
            // The view leaves its parent before it is destroyed, and the field is cleared after
            // the ad is destroyed so a later bindAd does not destroy it again.
            UiUtils.removeFromParent(nativeAdView)
            nativeAdView.destroy()
            nativeAd?.destroy()
            nativeAd = null
        }

        internal fun hideView() {
            nativeAdView.visibility = View.GONE
        }

        internal fun applyParams(payload: String) {
            try {
                val options = JSONObject(payload)
                // Each key names one target view. Any failure, such as malformed JSON or a missing
                // asset view hitting !!, stops the remaining calls, keeps the layouts already
                // applied and hides the whole view.
                applyLayout("view", options, nativeAdView)
                applyLayout("icon", options, nativeAdView.iconView!!)
                applyLayout("title", options, nativeAdView.headlineView!!)
                applyLayout("body", options, nativeAdView.bodyView!!)
                applyLayout("action", options, nativeAdView.callToActionView!!)
                applyLayout("button", options, buttonContainer)
                applyLayout("media", options, mediaContainer)

                (nativeAdView.headlineView as? TextView)?.setLines(1)
                (nativeAdView.bodyView as? TextView)?.setMaxLines(2)
            } catch (e: Exception) {
                e.printStackTrace()
                nativeAdView.visibility = View.GONE
            }
        }

        internal fun bindAd(nativeAd: NativeAd) {
            // The previous ad is destroyed before the new one is stored, so the holder keeps only
            // one live ad.
            this.nativeAd?.destroy()
            this.nativeAd = nativeAd
            (nativeAdView.headlineView as TextView).text = nativeAd.headline
            (nativeAdView.bodyView as TextView).text = nativeAd.body
            (nativeAdView.callToActionView as TextView).text = nativeAd.callToAction
            (nativeAdView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)

            // setNativeAd is called after the asset views are filled; the casts above throw if the
            // layout uses other view types.
            nativeAdView.setNativeAd(nativeAd)
            nativeAdView.setOnClickListener(::onClick)
        }
    }
}
