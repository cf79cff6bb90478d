// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): plain, no network; see stubs/README.md.
package com.bytedance.sdk.openadsdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * What the stand-in's ads share: callbacks come on the main thread; a unit id that contains "nofill"
 * fails with 20001 (no fill); the bid price is the number after the last '@' in the unit id.
 */
public abstract class PAGStub {
    /** The application context that PAGSdk.init was given; the ads' views use it. */
    public static Context appContext;

    protected final String unitId;

    protected PAGStub(String unitId) {
        this.unitId = unitId;
    }

    public static void post(String what, Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d("Stub", "Pangle callback " + what);
            callback.run();
        });
    }

    public static boolean noFill(String unitId) {
        return unitId.contains("nofill");
    }

    public Object getExtraInfo(String key) {
        int at = unitId.lastIndexOf('@');
        return "price".equals(key) && at >= 0 ? unitId.substring(at + 1) : null;
    }

    public void win(Double price) {
        Log.d("Stub", "Pangle win " + unitId + " price=" + price);
    }

    public void loss(Double price, String reason, String winner) {
        Log.d("Stub", "Pangle loss " + unitId + " price=" + price + " reason=" + reason);
    }
}
