package com.plugins.lib.base.kotlin

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject

/** The text as a JSON object; empty for null or text that is no object. */
fun String?.toJson(): JSONObject = runCatching { JSONObject(this!!) }.getOrElse { JSONObject() }

/** A JSON object text as a Bundle of its strings, numbers and booleans; null for null or bad text. */
fun String?.asJsonToBundle(): Bundle? {
    val json = runCatching { JSONObject(this!!) }.getOrNull() ?: return null
    return Bundle().apply {
        json.keys().forEach { key ->
            when (val v = json.get(key)) {
                is Boolean -> putBoolean(key, v)
                is Int -> putInt(key, v)
                is Long -> putLong(key, v)
                is Number -> putDouble(key, v.toDouble())
                else -> putString(key, v.toString())
            }
        }
    }
}

/** The child object under key, made and put in place when absent, so changes stay in the parent. */
fun JSONObject.optOrSetJsonObject(key: String): JSONObject =
    optJSONObject(key) ?: JSONObject().also { put(key, it) }

/** Numbers from "[a,b]" or "a,b"; empty text gives an empty array. */
fun String.toDoubleArray(): Array<Double> {
    val text = trim()
    if (text.startsWith("[")) {
        val array = runCatching { JSONArray(text) }.getOrNull() ?: return arrayOf()
        return Array(array.length()) { array.optDouble(it) }.filter { !it.isNaN() }.toTypedArray()
    }
    return text.split(",").mapNotNull { it.trim().toDoubleOrNull() }.toTypedArray()
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs the block on the main thread: at once when already there, else posted to the main looper. */
fun runOnUiThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}
