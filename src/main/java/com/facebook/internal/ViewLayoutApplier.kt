/*
 * Applies a layout described in JSON to one view placed in a RelativeLayout. applyLayout reads the
 * object stored under key and sets width and height, using wrap content when either is absent. It
 * adds parent-alignment rules with margins for each edge present, centring rules, text size and
 * colour for TextViews, and a background colour. Any exception, such as a missing key or a bad
 * colour string, hides the view.
 */
package com.facebook.internal

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import org.json.JSONObject

abstract class ViewLayoutApplier {

    fun applyLayout(key: String, json: JSONObject, view: View) {
        try {
            // getJSONObject throws if key is absent or its value is not an object, which sends
            // control to the catch and hides the view.
            val obj = json.getJSONObject(key)
            // The view is made visible before parsing, so a view hidden by an earlier failed call
            // shows again once its layout is valid.
            view.visibility = View.VISIBLE
            val w = obj.optInt("w", RelativeLayout.LayoutParams.WRAP_CONTENT)
            val h = obj.optInt("h", RelativeLayout.LayoutParams.WRAP_CONTENT)
            val params = RelativeLayout.LayoutParams(w, h)
            params.width = w
            params.height = h
            // Each edge key adds its alignment and margin; for example {"top":10,"left":5} pins
            // the view top-left with margins of 10 and 5.
            if (obj.has("top")) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                params.topMargin = obj.getInt("top")
            }
            if (obj.has("left")) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                params.leftMargin = obj.getInt("left")
            }
            if (obj.has("right")) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params.rightMargin = obj.getInt("right")
            }
            if (obj.has("bottom")) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.bottomMargin = obj.getInt("bottom")
            }
            if (obj.has("center")) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            if (obj.has("centerV")) {
                params.addRule(RelativeLayout.CENTER_VERTICAL)
            }
            if (obj.has("centerH")) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            // The action view is always centred in its parent, whatever the JSON holds.
            if ("action" == key) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            view.layoutParams = params
            if (view is TextView) {
                if (obj.has("size")) {
                    // The value goes through TextView.setTextSize, which treats it as scaled
                    // pixels.
                    view.textSize = obj.getInt("size").toFloat()
                }
                if (obj.has("textColor")) {
                    view.setTextColor(Color.parseColor(obj.getString("textColor")))
                }
            }
            // This applies to any view, TextViews included; Color.parseColor throws on an
            // unrecognised string, which hides the view.
            if (obj.has("color")) {
                view.setBackgroundColor(Color.parseColor(obj.getString("color")))
            }
        } catch (e: Exception) {
            // Settings applied before the failing step stay on the view; only its visibility is
            // changed here.
            view.visibility = View.GONE
        }
    }
}
