package com.facebook.internal

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.plugins.lib.base.ThreadPool

/** Helpers shared by the ad controllers. */
object UiUtils {
    /** Configured ad ids join their parts with ";" (e.g. "appKey;unitId"); a missing part is "". */
    fun splitPart(adId: String, index: Int): String = adId.split(";").getOrNull(index) ?: ""

    /** The part before the first "_", e.g. the app id of a Facebook placement "APPID_PLACEMENT". */
    fun firstSegment(id: String): String = id.substringBefore("_")

    /** Shows [ad] when it is there and [showPredicate] (if any) accepts it; else runs [failAction]. */
    fun <T> checkAndShow(ad: T?, showPredicate: ((T) -> Boolean)? = null, showAction: (T) -> Unit, failAction: () -> Unit) {
        if (ad != null && (showPredicate == null || showPredicate(ad))) showAction(ad) else failAction()
    }

    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    fun density(context: Context) = context.resources.displayMetrics.density

    fun screenWidthDp(context: Context) = (context.resources.displayMetrics.widthPixels / density(context)).toInt()

    fun screenHeightDp(context: Context) = (context.resources.displayMetrics.heightPixels / density(context)).toInt()

    fun screenWidthPx(context: Context) = context.resources.displayMetrics.widthPixels

    fun dpToPx(dp: Int) = (dp * density(AdContextHolder.adContext)).toInt()
}

/** Runs [block] on the receiver in the thread pool, when the receiver is not null. */
fun <T> T?.ifNotNullPostOnThreadPool(block: T.() -> Unit) {
    val target = this ?: return
    ThreadPool.addTask { target.block() }
}
