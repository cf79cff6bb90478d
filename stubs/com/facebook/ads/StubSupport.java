// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain, no network; see stubs/README.md.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

final class StubSupport {
    static void post(String what, Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d("Stub", "FAN callback " + what);
            callback.run();
        });
    }

    /** The failure rule of every stand-in: a placement id that contains "nofill" fails to load. */
    static boolean noFill(String placementId) {
        return placementId.contains("nofill");
    }

    static final AdError NO_FILL = new AdError(1001, "No fill");
}
