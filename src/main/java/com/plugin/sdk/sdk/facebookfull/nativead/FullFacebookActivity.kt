package com.plugin.sdk.sdk.facebookfull.nativead

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.facebook.ads.MediaView
import com.facebook.internal.AdContextHolder
import com.facebook.internal.AdLogger
import com.facebook.internal.NativeAdState
import com.facebook.internal.plugin.R

/**
 * Shows a loaded Facebook native ad full screen: media, icon, title, body, call-to-action and a
 * close button. Click area 0 makes only the call-to-action clickable, any other value the whole ad.
 * Closing the screen runs the state's callback.
 */
class FullFacebookActivity : Activity() {
    private var state: NativeAdState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val s = pending
        pending = null
        val ad = s?.ad
        if (ad == null) {
            finish()
            return
        }
        state = s
        s.closeScreen = ::finish
        AdLogger.log("FullFacebook", "show template=${s.key} clickArea=${s.clickArea} price=${s.price}")
        setContentView(R.layout.ad_fb_full_view)
        val media = requireViewById<MediaView>(R.id.full_media)
        val icon = requireViewById<MediaView>(R.id.full_icon)
        val title = requireViewById<TextView>(R.id.full_title)
        val body = requireViewById<TextView>(R.id.full_body)
        val call = requireViewById<TextView>(R.id.full_call)
        title.text = ad.adHeadline
        body.text = ad.adBodyText
        call.text = ad.adCallToAction
        requireViewById<View>(R.id.full_close).setOnClickListener { finish() }
        val clickViews = if (s.clickArea == 0) listOf<View>(call) else listOf(media, icon, title, body, call)
        ad.registerViewForInteraction(requireViewById(R.id.full_root), media, icon, clickViews)
    }

    override fun onDestroy() {
        super.onDestroy()
        state?.let {
            it.ad?.unregisterView()
            it.closeScreen = null
            it.close()
        }
        state = null
    }

    companion object {
        /** The state of the show being started; the new screen takes it in onCreate. */
        private var pending: NativeAdState? = null

        @JvmStatic
        fun start(state: NativeAdState?) {
            pending = state
            val activity = AdContextHolder.activity
            activity.startActivity(Intent(activity, FullFacebookActivity::class.java))
        }
    }
}
