/*
 * Loads a Facebook Audience Network native ad after a Facebook bidding-kit auction and draws it
 * inside the game's own container. startLoad asks the bidder for a price, and bidCallback keeps
 * the bid and reports its price. performLoad then loads the NativeAd with that bid's payload.
 * onStart lays out the view holder from JSON passed in by the caller, and the ad listener fills in
 * the content once it loads. onBidResult passes the auction outcome back to the kept bid through
 * win or loss notification.
 */
package com.facebook.internal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.BidderTokenProvider
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import com.facebook.internal.plugin.R
import com.plugins.lib.base.kotlin.runOnUiThread
import org.json.JSONObject

class NativeBidAdController(data: AdInfoData) : BaseInGameAdapter(data) {

    /**
     * With test ads enabled, adId gets a fixed prefix joined by '#'; otherwise adId is used as is.
     */
    private val placementId: String
        get() {
            val adId = getCurrentAdInfo().adId
            return if (AdConfig2.isTestAdEnabled()) {
                return "VID_HD_9_16_39S_APP_INSTALL#$adId"
            } else adId
        }
    /**
     * The view holder is created on first use, so the layout is inflated only once it is needed.
     */
    private val viewHolderLazy = lazy { InGameAdViewHolder(context, container) }
    private val viewHolder by viewHolderLazy

    private var nativeAd: NativeAd? = null
    private var bid: BidWithNotification? = null

    override fun supportsBidding() = true



    /**
     * Clears the previous bid so that a failed auction cannot reuse an old payload; the app id is
     * the first segment of the placement id.
     */
    public override fun startLoad() {
        bid = null
        val appId = UiUtils.firstSegment(placementId)
        val bidderToken = BidderTokenProvider.getBidderToken(context)
        FacebookBidder.Builder(appId, placementId, FacebookAdBidFormat.NATIVE, bidderToken)
            .setTestMode(AdManager2.isTestMode())
            .buildWithNotifier().retrieveBidWithNotificationCompleted(bidCallback)
    }

    override fun performLoad() {
        // Loading without a bid price is treated as an immediate failure.
        if (!hasBidPrice) {
            onLoadFailed2()
            return
        }
        runOnUiThread {
            // The old ad is unregistered and destroyed before a new one replaces it, so its views
            // stop taking clicks.
            nativeAd?.unregisterView()
            nativeAd?.destroy()
            // Adds the hidden layout once; it stays hidden until onStart applies the layout
            // parameters.
            viewHolder.attachTo(container)
            val nad = NativeAd(context, placementId)
            val adb = nad.buildLoadAdConfig()
            adb.withAdListener(adListener)
            // When the auction failed in test mode there is no bid, and the ad loads without a
            // payload.
            bid?.let {
                adb.withBid(it.payload)
            }
            nad.loadAd(adb.build())
            nativeAd = nad
        }
    }

    override fun isReady(): Boolean = super.isReady() && nativeAd.let {
        it != null && it.isAdLoaded && !it.isAdInvalidated
    }

    override fun onHide() {
        super.onHide()
        runOnUiThread {
            viewHolder.hide()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewHolder.destroy()
        bid = null
        nativeAd?.unregisterView()
        nativeAd?.destroy()
        nativeAd = null
    }

    /**
     * Forwards the auction outcome to the bid that was kept; nothing is sent if the auction
     * failed.
     */
    override fun onBidResult(success: Boolean, price: Double?, error: String?) {
        bid?.also {
            if (success) it.notifyWin() else it.notifyLoss()
        }
    }

    override fun onStart(args: Array<Any?>) {
        super.onStart(args)
        UiUtils.checkAndShow(nativeAd, {
            it.isAdLoaded && !it.isAdInvalidated
        }, {
            runOnUiThread {
                // The first argument's string form is parsed as JSON; a missing or null argument
                // becomes "null", which fails parsing and hides the layout.
                val content = args.firstOrNull().toString()
                viewHolder.bindParams(content)
                notifyBidResult(true)
            }
        }, {
            onLoadFailed2()
        })
    }

    private val bidCallback = object : BidResponseCallback {
        override fun handleBidResponseFailure(error: String?) {
            logMessage("handleBidResponseFailure:$error")
            // In test mode a failed auction still reports a price of 1.0, so loading can go on.
            if (AdConfig2.isTestAdEnabled()) onPriceReceived(1.0)
            else cancelBidding()
        }

        override fun handleBidResponse(ad: BidWithNotification) {
            logMessage("handleBidResponse:success")
            bid = ad
            // The bid price is divided by 100 before it is reported, so 300 becomes 3.
            onPriceReceived(ad.price / 100)
        }
    }

    private val adListener = object : NativeAdListener {
        override fun onAdLoaded(ad: Ad?) {
            logMessage("onAdLoaded:")
            // Success is reported first; the ad content is then bound on the UI thread.
            onLoadSuccess2()
            runOnUiThread {
                nativeAd?.also { viewHolder.bindNativeAd(it) }
            }
        }

        override fun onAdClicked(ad: Ad?) {
            reportClickOnce()
        }

        override fun onError(ad: Ad?, adError: AdError?) {
            logMessage("onError:error=${adError?.errorCode},${adError?.errorMessage}")
            onLoadFailed2()
        }

        override fun onLoggingImpression(ad: Ad?) {}
        override fun onMediaDownloaded(ad: Ad?) {}
    }

    /**
     * Owns the inflated in-game layout and its child views, applying caller-supplied layout JSON
     * and binding native ad content and click targets.
     */
    private class InGameAdViewHolder(context: Context, rootView: ViewGroup) : ViewLayoutApplier() {
        private var nativeAd: NativeAd? = null

        val rootLayout = LayoutInflater.from(context).inflate(R.layout.ad_fb_in_game_view, rootView, false) as RelativeLayout

        private val iconView: MediaView = rootLayout.requireViewById(R.id.in_game_icon)
        private val titleView: TextView = rootLayout.requireViewById(R.id.in_game_title)
        private val bodyView: TextView = rootLayout.requireViewById(R.id.in_game_body)
        private val mediaView: MediaView = rootLayout.requireViewById(R.id.in_game_media)
        private val buttonLayout: RelativeLayout = rootLayout.requireViewById(R.id.in_game_button)
        private val callView: TextView = rootLayout.requireViewById(R.id.in_game_call)
        private val mediaContainer: RelativeLayout = rootLayout.requireViewById(R.id.in_game_media_container)

        /**
         * An index check guards against adding the same layout twice when performLoad runs again.
         */
        fun attachTo(rootView: ViewGroup) {
            if (rootView.indexOfChild(rootLayout) == -1) {
                rootView.addView(rootLayout)
                rootLayout.visibility = View.GONE
            }
        }

        fun destroy() {
            UiUtils.removeFromParent(rootLayout)
            nativeAd?.destroy()
            nativeAd = null
        }

        fun hide() {
            rootLayout.visibility = View.GONE
        }

        /**
         * Each JSON key styles one child view. Titles are then forced to one line and body text to
         * two, overriding the JSON. Any parse or layout error hides the whole ad.
         */
        fun bindParams(params: String) {
            try {
                val json = JSONObject(params)
                applyLayout("view", json, rootLayout)
                applyLayout("icon", json, iconView)
                applyLayout("title", json, titleView)
                applyLayout("body", json, bodyView)
                applyLayout("media", json, mediaContainer)
                applyLayout("button", json, buttonLayout)
                applyLayout("action", json, callView)
                titleView.setLines(1)
                bodyView.maxLines = 2
            } catch (e: Exception) {
                e.printStackTrace()
                rootLayout.visibility = View.GONE
            }
        }

        fun bindNativeAd(nativeAd: NativeAd) {
            this.nativeAd = nativeAd
            titleView.text = nativeAd.adHeadline
            bodyView.text = nativeAd.adBodyText
            callView.text = nativeAd.adCallToAction
            rootLayout.setOnClickListener(::onViewClicked)

            // config004Count picks which views can be clicked. For example, 3 makes the icon,
            // button and media clickable. Value 2 registers without an explicit list and returns
            // early, and any value outside 1 to 5 leaves only the button clickable.
            val clickViews = when (AdConfig2.config004Count) {
                1 -> mutableListOf(titleView, bodyView, iconView, buttonLayout, mediaView)
                2 -> return nativeAd.registerViewForInteraction(rootLayout, mediaView, iconView)
                3 -> mutableListOf(iconView, buttonLayout, mediaView)
                4 -> mutableListOf(bodyView, iconView, buttonLayout, mediaView)
                5 -> mutableListOf(titleView, iconView, buttonLayout, mediaView)
                else -> mutableListOf(buttonLayout)
            }
            nativeAd.registerViewForInteraction(rootLayout, mediaView, iconView, clickViews)
        }

        // Consumes clicks on the root layout without further action
        private fun onViewClicked(v: View?) {
        }
    }
}
