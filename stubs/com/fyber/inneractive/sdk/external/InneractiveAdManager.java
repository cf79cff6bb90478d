// Stand-in for the Fyber (Inneractive) SDK entry point: initialize marks the SDK initialized; consent is logged.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.util.Log;

public final class InneractiveAdManager {
    private static boolean initialized;

    private InneractiveAdManager() {}

    public static boolean wasInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String appId) {
        Log.d("Stub", "InneractiveAdManager.initialize " + appId);
        initialized = true;
    }

    /**
     * Consent values are only logged here, not applied to later ad requests as in the real SDK.
     */
    public static void setGdprConsent(boolean consent) {
        Log.d("Stub", "InneractiveAdManager.setGdprConsent " + consent);
    }

    public static void setUSPrivacyString(String value) {
        Log.d("Stub", "InneractiveAdManager.setUSPrivacyString " + value);
    }

    public static void setGdprConsentString(String value) {
        Log.d("Stub", "InneractiveAdManager.setGdprConsentString " + value);
    }
}
