// Stand-in for the AnyThink (TopOn) SDK entry point.
package com.anythink.core.api;

import android.content.Context;
import adstubs.StubAd;

public final class ATSDK {
    /**
     * Only logs; the real call initializes the SDK with these ids.
     */
    public static void init(Context context, String appId, String appKey) {
        StubAd.log("AnyThink", "init " + appId + "/" + appKey);
    }

    public static void setDebuggerConfig(Context context, String gaid, ATDebuggerConfig config) {
        StubAd.log("AnyThink", "setDebuggerConfig gaid=" + gaid + " " + config);
    }
}
