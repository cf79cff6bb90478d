// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * What the stand-in's ads share: callbacks come on the main thread; a unit id (or the bid token made
 * from it) that contains "nofill" fails with EXCEPTION_RETURN_EMPTY; the bid price is the number
 * after the last '@' in the unit id.
 */
public final class MBStub {
    public static final String NO_FILL = "EXCEPTION_RETURN_EMPTY";

    public static void post(String what, Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d("Stub", "Mintegral callback " + what);
            callback.run();
        });
    }

    public static boolean noFill(String unitId) {
        return unitId.contains("nofill");
    }

    public static String requestId(String unitId) {
        return "request-" + unitId;
    }
}
