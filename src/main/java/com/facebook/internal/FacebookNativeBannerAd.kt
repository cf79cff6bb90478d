/*
 * Loads a Facebook native banner through Facebook bidding. startLoad builds a FacebookBidder on
 * the UI thread, and bidCallback stores the returned bid and reports its price. performLoad
 * destroys any previous ad, puts the holder's layout into the banner and loads a new
 * NativeBannerAd carrying the bid payload. onAdLoaded then binds that ad into the reused
 * BannerViewHolder. The stored bid receives the win or loss notice, and while the banner shows,
 * each tick advances the holder's title rotation.
 */
package com.facebook.internal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.children
import com.facebook.ads.Ad
import com.facebook.ads.AdOptionsView
import com.facebook.ads.BidderTokenProvider
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import com.facebook.internal.plugin.R
import com.plugins.lib.base.kotlin.runOnUiThread

class FacebookNativeBannerAd(data: AdInfoData) : BannerAd2(data) {

    /**
     * The layout is inflated once per holder and its child views are looked up once, and bindAd
     * refills the same views for each new ad.
     */
    class BannerViewHolder(context: Context, rootView: ViewGroup) {
        private val adLayout =
            LayoutInflater.from(context).inflate(R.layout.ad_fb_banner_view, rootView, false) as NativeAdLayout

        private var nativeBannerAd: NativeBannerAd? = null
        /**
         * This counts ticks while showing. It is never reset, so after the threshold every tick
         * flips the title, even for a newly bound ad. With a delay of 3, ticks 1 and 2 do nothing,
         * tick 3 shows the body and tick 4 shows the headline again.
         */
        private var impressionCount: Int = 0
        private val topContainer: RelativeLayout = adLayout.requireViewById(R.id.native_ad_top)
        private val iconView: MediaView = adLayout.requireViewById(R.id.native_ad_icon)
        private val titleView: TextView = adLayout.requireViewById(R.id.native_ad_title)
        private val buttonView: TextView = adLayout.requireViewById(R.id.native_ad_btn)
        /**
         * Null headline or body becomes "" so the text comparison in onImpression always has a
         * string to match.
         */
        private var headline: String = ""
        private var bodyText: String = ""

        fun getAdLayout(): NativeAdLayout = adLayout

        fun clearAdLayout() {
            UiUtils.removeFromParent(adLayout)
        }

        fun onImpression() {
            impressionCount++
            // Once the threshold is reached, the title alternates between headline and body text
            if (impressionCount >= AdConfig2.textChangeDelay) {
                runOnUiThread {
                    titleView.text = if (titleView.text.toString() == headline) bodyText else headline
                }
            }
        }

        fun bindAd(nativeAd: NativeBannerAd) {
            nativeBannerAd = nativeAd
            titleView.text = nativeAd.adHeadline
            buttonView.text = nativeAd.adCallToAction

            adLayout.setOnClickListener {
            }

            attachOptionsView(nativeAd)

            headline = nativeAd.adHeadline ?: ""
            bodyText = nativeAd.adBodyText ?: ""

            // The mode picks the clickable views: 1 or 5 gives icon, title and button, 2 gives the
            // whole top container, 3 or 4 gives icon and button, and any other value, such as 0,
            // gives only the button.
            val btnIndex = AdConfig2.config004Count

            // The configured mode decides which views are clickable
            val clickableViews: List<View> = arrayListOf<View>().apply {
                when (btnIndex) {
                    1, 5 -> {
                        addAll(setOf(iconView, titleView, buttonView))
                    }

                    2 -> {
                        add(topContainer)
                    }

                    3, 4 -> {
                        addAll(setOf(iconView, buttonView))
                    }

                    else -> {
                        add(buttonView)
                    }
                }
            }
            // The icon view is passed as the ad's icon media view, and only the chosen views
            // respond to clicks.
            nativeAd.registerViewForInteraction(adLayout, iconView, clickableViews)
        }

        private fun attachOptionsView(ad: NativeBannerAd) {
            // Any options view from an earlier bind is removed first so rebinding does not stack
            // them.
            val optionsView = topContainer.children.firstOrNull { it is AdOptionsView }
            topContainer.removeView(optionsView)

            val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            lp.setMargins(0, 0, 0, 0)

            // The options view is pinned to the top-right corner, and bringToFront keeps it above
            // the other children of the top container.
            val newOptionsView = AdOptionsView(adLayout.context, ad, adLayout, AdOptionsView.Orientation.VERTICAL, 10)
            topContainer.addView(newOptionsView, lp)
            newOptionsView.bringToFront()
        }
    }

    private var bidWithNotification: BidWithNotification? = null

    /**
     * The holder is created lazily, on first use of the banner container.
     */
    private val viewHolder by lazy { BannerViewHolder(context, container) }

    private var nativeBannerAd: NativeBannerAd? = null

    private val bidCallback = object : BidResponseCallback {
        override fun handleBidResponse(bid: BidWithNotification) {
            logMessage("handleBidResponse:success")
            this@FacebookNativeBannerAd.bidWithNotification = bid
            // The bid price is divided by 100 before it is reported.
            onPriceReceived(bid.price / 100)
        }

        override fun handleBidResponseFailure(s: String?) {
            logMessage("handleBidResponseFailure:$s")
            // In debug mode a failed bid still reports a price of 1.0, so loading continues
            // without a bid payload.
            if (FacebookAdapter.isDebugMode) {
                onPriceReceived(1.0)
            } else {
                cancelBidding()
            }
        }
    }

    private val adListener: NativeAdListener = object : NativeAdListener {
        override fun onMediaDownloaded(ad: Ad?) {
        }

        override fun onError(
            ad: Ad?,
            adError: com.facebook.ads.AdError?,
        ) {
            logMessage("onError:error=${adError?.errorCode},${adError?.errorMessage}")
            onLoadFailed2()
        }

        override fun onAdLoaded(ad: Ad) {
            logMessage("onAdLoaded:")
            onLoadSuccess2()
            runOnUiThread {
                // The cast relies on the loaded ad being the NativeBannerAd created in
                // performLoad.
                viewHolder.bindAd(ad as NativeBannerAd)
            }
        }

        override fun onAdClicked(ad: Ad?) {
            reportClickOnce()
        }

        override fun onLoggingImpression(ad: Ad?) {
        }
    }

    override fun startLoad() {
        runOnUiThread {
            // An earlier bid is cleared so a new failed bid cannot leave a stale payload for
            // performLoad or onBidResult.
            bidWithNotification = null

            // The bidder gets the first segment of the placement key along with the full key.
            val key = UiUtils.firstSegment(placementKey)
            val bidder = FacebookBidder
                .Builder(key, placementKey, FacebookAdBidFormat.NATIVE_BANNER, BidderTokenProvider.getBidderToken(context))
                .setTestMode(AdManager2.isTestMode())
                .buildWithNotifier()

            bidder.retrieveBidWithNotificationCompleted(bidCallback)
        }
    }

    /**
     * In debug mode the ad id gets a fixed test prefix, and the same key feeds both the bidder and
     * the ad.
     */
    val placementKey: String
        get() = if (FacebookAdapter.isDebugMode) {
            "IMG_16_9_LINK#${getCurrentAdInfo().adId}"
        } else {
            getCurrentAdInfo().adId
        }

    override fun supportsBidding() = true

    override fun performLoad() {
        if (!hasBidPrice) {
            onLoadFailed2()
            return
        }

        runOnUiThread {
            // The previous ad is unregistered and destroyed before a new one replaces it.
            nativeBannerAd?.unregisterView()
            nativeBannerAd?.destroy()

            addAdViewIntoBannerView(viewHolder.getAdLayout())

            val tempAd = NativeBannerAd(context, placementKey)

            val loadConfig = tempAd.buildLoadAdConfig()
            loadConfig.withAdListener(adListener)
            bidWithNotification?.let {
                loadConfig.withBid(it.payload)
            }

            tempAd.loadAd(loadConfig.build())
            nativeBannerAd = tempAd
        }
    }

    override fun onBidResult(
        result: Boolean,
        price: Double?,
        winnerName: String?,
    ) {
        // With no stored bid, as in the debug fallback, there is nothing to notify.
        bidWithNotification?.let {
            if (result) it.notifyWin() else it.notifyLoss()
        }
    }

    override fun onShown() {
        super.onShown()
        // Being shown is reported as a won bid.
        notifyBidResult(true)
        // The layout request is posted to the container, so it runs after the current pass and not
        // during it.
        container.post {
            requestLayoutSafely()
        }
    }

    private fun requestLayoutSafely() {
        container.requestLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        bidWithNotification = null
        // The layout is detached from the banner and the ad is released, so a destroyed banner
        // keeps no ad references.
        viewHolder.clearAdLayout()
        nativeBannerAd?.unregisterView()
        nativeBannerAd?.destroy()
        nativeBannerAd = null
    }

    override fun onTick() {
        super.onTick()
        // Ticks count toward the title rotation only while the banner is showing.
        if (isShowing) {
            viewHolder.onImpression()
        }
    }
}
