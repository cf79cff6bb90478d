// Stand-in for Google Mobile Ads MobileAds: init only logs.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static RequestConfiguration configuration;

    public static void initialize(Context context) {
        StubAd.log("MobileAds.initialize " + configuration);
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        configuration = requestConfiguration;
    }
}
