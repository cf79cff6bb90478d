/*
 * Converts dp to pixels by the screen density, rounding to the nearest pixel. At density 2.75, 10
 * dp gives 28 px (27.5 rounded up).
 */
package com.sdk.utils;

import android.content.Context;

public final class DensityUtils {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * getDensity(context));
    }
}
