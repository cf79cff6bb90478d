package com.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class IntentUtils {
    /** Starts the activity, adding NEW_TASK for a non-Activity context; false when it cannot start. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens a market URL; when nothing takes it, opens fallbackUrl (if any) in the browser. */
    public static boolean openMarketUrl(String url, Context context, String fallbackUrl) {
        if (!TextUtils.isEmpty(url) && startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)))) {
            return true;
        }
        return !TextUtils.isEmpty(fallbackUrl)
                && startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
    }
}
