/*
 * Collects install-attribution signals and hands each one to its own listener: the deferred deep
 * link, the Adjust deep link, the parsed install referrer and later changes to a stored Google
 * deep link. init must run first, because it stores the listeners and the appKey that later steps
 * read. The referrer string is URL-decoded, split into key=value pairs and mapped into a JSON
 * object. Within that object, an encrypted utm_content payload is decrypted with AES-GCM, using
 * appKey as a hex key.
 */
package com.plugin.analytics

import android.content.Context
import android.content.SharedPreferences
import com.google.analytics.AnalyticsStore
import com.plugins.lib.base.OnCallBackListener
import org.json.JSONObject
import java.net.URLDecoder
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.JvmStatic

object InstallLink {
    private var referrerListener: OnCallBackListener? = null
    private var appKey: String? = null
    private var fbDeepLinkListener: OnCallBackListener? = null
    private var googleDeepLinkListener: OnCallBackListener? = null
    private var adjustDeepLinkListener: OnCallBackListener? = null
    private var preferences: SharedPreferences? = null
    // Held here because SharedPreferences keeps its change listeners only weakly.
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener(::onPreferenceChanged)

    @JvmStatic
    fun init(context: Context, key: String, referrerListener: OnCallBackListener, fbDeepLinkListener: OnCallBackListener, googleDeepLinkListener: OnCallBackListener, adjustDeepLinkListener: OnCallBackListener) {
        this.fbDeepLinkListener = fbDeepLinkListener
        this.googleDeepLinkListener = googleDeepLinkListener
        this.adjustDeepLinkListener = adjustDeepLinkListener
        this.referrerListener = referrerListener

        this.appKey = key
        val deferredDeeplink = AnalyticsStore.deepLinkUrl
        val adJustDeeplink = AnalyticsStore.referrer
        val referrerUrl = AnalyticsStore.installReference
        // An empty stored link triggers a fetch whose result reaches the Facebook listener
        // asynchronously; a stored link is delivered before init returns.
        if (deferredDeeplink.isEmpty()) {
            fetchDeferredDeepLink(context)
        } else {
            fbDeepLinkListener.onCallBack(deferredDeeplink)
        }

        dispatchAdjustDeepLink(adJustDeeplink)
        if (referrerUrl != null && referrerUrl.isNotEmpty()) {
            parseReferrer()
        }

        // Registered after the initial dispatches, so only writes made from now on reach
        // onPreferenceChanged and the Google listener.
        preferences = context.getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE)
        preferences?.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    /**
     * Only the "deeplink" key is acted on; its new value, or null if it was removed, goes to the
     * Google listener.
     */
    private fun onPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        val deeplink: String?
        when (key) {
            "deeplink" -> {
                deeplink = sharedPreferences.getString(key, null)
                val timestamp: Long = sharedPreferences.getLong("timestamp", 0L)

                googleDeepLinkListener?.onCallBack(deeplink)
            }
        }
    }

    private fun dispatchFbDeepLink(deepLink: String?) {
        fbDeepLinkListener?.onCallBack(deepLink)
    }

    internal fun dispatchAdjustDeepLink(adJustDeeplink: String?) {
        if (adJustDeeplink != null && adJustDeeplink.isNotEmpty()) {
            adjustDeepLinkListener?.onCallBack(adJustDeeplink)
        }
    }

    private fun fetchDeferredDeepLink(context: Context) {
        AnalyticsControl.requestDeepLink { deepLink ->
            dispatchFbDeepLink(deepLink)
        }
    }

    internal fun parseReferrer() {
        val referrerUrl = AnalyticsStore.installReference
        val deepLink = JSONObject()
        // With no stored referrer the listener still gets a result: the empty object "{}".
        if (referrerUrl != null && referrerUrl.isNotEmpty()) {
            try {
                val referrer = JSONObject()
                val refUrl = URLDecoder.decode(referrerUrl, "UTF-8")
                deepLink.put("originalReferrer", refUrl)
                // The nested object is attached before it is filled; org.json keeps the same
                // instance, so later puts still show up in the output.
                deepLink.put("referrer", referrer)

                // Example: "utm_source%3Dfacebook_ads%26utm_campaign%3Dspring" decodes to two
                // pairs and yields
                // {"originalReferrer":"utm_source=facebook_ads&utm_campaign=spring","referrer":{"network":"facebook","campaign":"spring"}}.
                val paramKeyPairs = refUrl.split("&")
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                // Network defaults to "organic"; a later utm_source, adjust_external_click_id or
                // gclid pair overwrites it, and the last such pair in the string wins.
                referrer.put("network", "organic")
                for (s in paramKeyPairs) {
                    val pairs = s.split("=")
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // A pair like "key=" loses its empty value to dropLastWhile and is skipped; in
                    // "a=b=c" only "a" and "b" are used.
                    if (pairs.size >= 2) {
                        putReferrerParam(referrer, pairs[0], pairs[1])
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        referrerListener?.onCallBack(deepLink.toString())
    }

    private fun putReferrerParam(referrer: JSONObject, key: String, value: String?) {
        if ("utm_source" == key) {
            // Matching is by substring and "facebook" is tested first, so a source containing both
            // words counts as facebook; sources containing "google" are reported as organic.
            if (value!!.contains("facebook")) {
                referrer.put("network", "facebook")
            } else if (value.contains("google")) {
                referrer.put("network", "organic")
            } else {
                referrer.put("network", value)
            }
        } else if ("utm_content" == key && appKey != null && appKey!!.isNotEmpty()) {
            // utm_content is expected as JSON {"source":{"data":hex,"nonce":hex}} and is decrypted
            // only when appKey is non-empty; any other value (plain text) is skipped.
            val source = runCatching { JSONObject(value).getJSONObject("source") }.getOrNull() ?: return
            val decData = source.getString("data")
            val nonce = source.getString("nonce") // iv
            // If decryption fails the helper returns null, and put with a null value removes the
            // key, so fb_referrer is then absent.
            referrer.put("fb_referrer",
                decryptFbReferrer(decData, appKey!!, nonce)
            )
        } else if ("adjust_external_click_id" == key) {
            // A value such as "net_123" sets network "net" and click_id "123".
            val clickData = value!!.split("_")
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            referrer.put("network", clickData[0])
            referrer.put("click_id", clickData[1])
        } else if ("gclid" == key) {
            referrer.put("network", "google")
            referrer.put("click_id", value)
        } else if ("utm_campaign" == key) {
            referrer.put("campaign", value)
        }
    }


    /**
     * AES-GCM 算法解密
     */
    private fun decryptFbReferrer(
        decData: String,
        appSecret: String,
        nonce: String?
    ): JSONObject? {
        try {
            val data = hexToBytes(decData)
            val key = hexToBytes(appSecret)
            val iv = hexToBytes(nonce!!) // string 对应bytes
            val cipher = Cipher.getInstance("AES/GCM/NoPadding") // GCM 算法 无填充
            // Uses a 128-bit authentication tag with the nonce as IV; doFinal verifies the tag, so
            // a wrong key or altered data ends in the catch below.
            val spec = GCMParameterSpec(128, iv)
            // The key bytes come from appKey read as hex, so it must decode to an AES key length
            // of 16, 24 or 32 bytes.
            val secretKeySpec = SecretKeySpec(key, "AES")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, spec)
            val aes = cipher.doFinal(data)
            return JSONObject(String(aes, Charsets.UTF_8))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun hexToBytes(s: String): ByteArray {
        val len = s.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            // Each pair of hex digits becomes one byte, high nibble first: "0aff" gives the bytes
            // 0x0A and 0xFF.
            data[i / 2] = ((Character.digit(s[i], 16) shl 4) + Character.digit(s[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }
}
