// Stand-in for the Amazon APS SDK registration: records the app key and settings, no network.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class AdRegistration {
    private static AdRegistration instance;

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Only logs and keeps one instance; the real call also starts the SDK with this key.
     */
    public static AdRegistration getInstance(String appKey, Context context) {
        Log.d("Stub", "APS getInstance " + appKey);
        if (instance == null) instance = new AdRegistration();
        return instance;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        Log.d("Stub", "APS setAdNetworkInfo " + info);
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        Log.d("Stub", "APS setMRAIDSupportedVersions " + Arrays.toString(versions));
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        Log.d("Stub", "APS setMRAIDPolicy " + policy);
    }
}
