// Stand-in for the BidMachine SDK: records its settings and initialises at once, no network.
package io.bidmachine;

import android.content.Context;

public final class BidMachine {
    private static boolean initialized;

    public static void initialize(Context context, String sourceId) {
        initialize(context, sourceId, null);
    }

    public static void initialize(Context context, String sourceId, InitializationCallback callback) {
        AdRequest.log("initialize " + sourceId);
        initialized = true;
        if (callback != null) AdRequest.post(callback::onInitialized);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * These setters only log; the real SDK stores the flags and sends them with later ad requests.
     */
    public static void setSubjectToGDPR(boolean subject) {
        AdRequest.log("setSubjectToGDPR " + subject);
    }

    public static void setConsentConfig(boolean consent, String consentString) {
        AdRequest.log("setConsentConfig " + consent);
    }

    public static void setCoppa(boolean coppa) {
        AdRequest.log("setCoppa " + coppa);
    }

    public static void setTestMode(boolean testMode) {
        AdRequest.log("setTestMode " + testMode);
    }
}
