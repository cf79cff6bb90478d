/*
 * Reads the display cutout's safe top and bottom insets on API 28 and later. Older systems, null
 * root insets or no cutout give "0/0". For example, an 84 top and 0 bottom inset gives "84/0".
 */
package com.plugins.lib.base;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/** The display cutout's safe margins as "top/bottom" in pixels, "0/0" when there is none. */
public final class NotchUtils {
    private NotchUtils() {
    }

    public static String getDisplayMargin(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) return cutout.getSafeInsetTop() + "/" + cutout.getSafeInsetBottom();
        }
        return "0/0";
    }
}
