// Stand-in for the AppLovin SDK (with MAX): the shared plumbing of the stand-in, not an SDK class.
package com.applovin.impl.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class StubSupport {
    private StubSupport() {}

    /** Logs a call under the tag "Stub". */
    public static void log(String msg) {
        Log.d("Stub", "AppLovin " + msg);
    }

    /** Runs a callback later on the main thread, as the SDK does. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** An id containing "nofill" fails to load. */
    public static boolean noFill(String id) {
        return id == null || id.contains("nofill");
    }

    /** A MAX ad of an ad unit, its revenue per impression taken from the id's eCPM. */
    public static com.applovin.mediation.MaxAd maxAd(String adUnitId) {
        double revenue = ecpm(adUnitId) / 1000;
        return new com.applovin.mediation.MaxAd() {
            public double getRevenue() { return revenue; }
            public String getNetworkName() { return "AppLovin"; }
            public String getCreativeId() { return "creative-" + adUnitId; }
            public String getAdReviewCreativeId() { return "review-" + adUnitId; }
            public String getAdUnitId() { return adUnitId; }
        };
    }

    /** The eCPM an id carries after its last '_' (e.g. "banner_2.5"), else 1.0. */
    public static double ecpm(String id) {
        try {
            return Double.parseDouble(id.substring(id.lastIndexOf('_') + 1));
        } catch (RuntimeException e) {
            return 1.0;
        }
    }
}
