/*
 * Base for banner controllers. It keeps one lazily built RelativeLayout, hidden and sized to the
 * configured banner height, inside the shared layout, and subclasses place their ad views into it.
 * Showing needs a ready ad and at least one child in the container. It then reports the impression
 * on the UI thread, pins the container to the top or bottom from the first argument and makes it
 * visible. The cacheable flag is set on load and cleared on the first shown report, which limits
 * impressions to one per loaded ad. Hiding and destroying undo the visibility and the attachment.
 */
package com.facebook.internal

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import com.plugins.lib.base.kotlin.runOnUiThread
import kotlin.math.min

abstract class BannerAd2(data: AdInfoData) : BaseAdController(data) {
    override val cacheDuration: Long
        get() = AdConfig2.discardBannerTime

    override val adType: AdType = AdType.Banner
    /**
     * The container is created on first access and added to layout at that point, so the first
     * touch must happen where layout exists. It stays GONE until addViewWithPosition makes it
     * visible.
     */
    val container by lazy {
        RelativeLayout(context).also {
            val height = AdConfig2.getBannerSize()
            val params = RelativeLayout.LayoutParams(MATCH_PARENT, height)
            layout.addView(it, params)
            it.visibility = View.GONE
        }
    }

    override fun onTick() {
        super.onTick()
        hasUsableAd()
    }

    override fun onStart(args: Array<Any?>) {
        showBanner(args)
    }

    fun showBanner(args: Array<Any?>) {
        // An empty container means no ad view has been placed yet, so this counts as a failure
        // even when isReady is true.
        if (isReady() && container.childCount != 0) {
            runOnUiThread {
                onBeforeShow()
                addViewWithPosition(container, firstStringArg(args))
                onShown()
            }
            return
        }
        onLoadFailed2()
    }

    open fun onBeforeShow() {
        reportShown()
    }

    open fun onShown() {
    }

    open fun onDismissed() {

    }

    override fun reportLoaded() {
        super.reportLoaded()
        setCacheable(true)
    }

    // Only reported once per loaded ad; the flag is set again on the next load.
    override fun reportShown() {
        if (!isCacheable()) {
            return
        }
        super.reportShown()
        setCacheable(false)
    }

    /**
     * A missing or non-String first argument gives "none", which contains neither "top" nor
     * "bottom", so both alignment rules are cleared.
     */
    fun firstStringArg(args: Array<Any?>): String =
        (args.firstOrNull() as? String) ?: "none"

    override fun onHide() {
        super.onHide()
        runOnUiThread {
            container.visibility = View.GONE
            onDismissed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UiUtils.removeFromParent(container)
        container.removeAllViews()
    }

    open val isShowing: Boolean
        get() = container.parent != null && container.visibility == View.VISIBLE

    fun addAdViewIntoBannerView(adView: View?, isFixed: Boolean = false) {
        // The fixed width is 320dp clamped to the screen width. With density 3, 320dp is 960px, so
        // a 1080px-wide screen gets 960 and a 720px one gets 720.
        val width = if (isFixed) min(UiUtils.dpToPx(320), UiUtils.screenWidthPx(context)) else WRAP_CONTENT
        placeAdView(adView, width, MATCH_PARENT)
    }

    fun placeAdView(adView: View?, width: Int, height: Int) {
        adView ?: return
        val existingIndex = container.indexOfChild(adView)
        if (existingIndex != -1) {
            adView.layoutParams.apply {
                this.width = width
                this.height = height
            }
            container.requestLayout()
        } else {
            val params = RelativeLayout.LayoutParams(width, height).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            container.addView(adView, params)
        }
    }

    fun addViewWithPosition(
        adView: View,
        position: String,
    ) {
        try {
            (adView.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP, if (position.contains("top"))
                    RelativeLayout.TRUE else 0)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    if (position.contains("bottom")) RelativeLayout.TRUE else 0)
            }
            adView.visibility = View.VISIBLE

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
