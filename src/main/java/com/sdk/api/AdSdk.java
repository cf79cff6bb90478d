package com.sdk.api;

import android.content.Context;
import android.net.Uri;

/**
 * Entry point of the SDK: keeps the application context and the consent flags that go with every
 * ad request. The ad server is Const.BASE_URL unless the system property "sdk.base_url" is set.
 */
public final class AdSdk {
    private static Context context;
    private static boolean debug;
    private static boolean consent;
    private static boolean ccpaApplies;
    private static boolean ccpaConsent;

    public static void init(Context ctx, boolean debugMode, boolean userConsent) {
        context = ctx.getApplicationContext();
        debug = debugMode;
        consent = userConsent;
    }

    public static void setCCPAStatus(Context ctx, boolean applies, boolean userConsent) {
        if (context == null) {
            context = ctx.getApplicationContext();
        }
        ccpaApplies = applies;
        ccpaConsent = userConsent;
    }

    /** Empty until init. */
    public static String getSDKVersion() {
        return context == null ? "" : BuildConfig.VERSION_NAME;
    }

    public static Context getContext() {
        return context;
    }

    /** Milliseconds a video ad may take to load. */
    public static long getLoadVideoTimeOut() {
        return 30000L;
    }

    public static String getBaseUrl() {
        return System.getProperty("sdk.base_url", Const.BASE_URL);
    }

    /** The flags every request to the ad server carries. */
    public static Uri.Builder appendFlags(Uri.Builder builder) {
        return builder.appendQueryParameter("sdk_version", BuildConfig.VERSION_NAME)
                .appendQueryParameter("debug", debug ? "1" : "0")
                .appendQueryParameter("consent", consent ? "1" : "0")
                .appendQueryParameter("ccpa", ccpaApplies ? "1" : "0")
                .appendQueryParameter("ccpa_consent", ccpaConsent ? "1" : "0");
    }
}
