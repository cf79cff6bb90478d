// Stand-in for the InMobi SDK entry point (only the members the project calls).
package com.inmobi.sdk;

import android.content.Context;
import adstubs.StubAd;
import org.json.JSONObject;

public final class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";
    public static final String IM_GDPR_CONSENT_IAB = "gdpr_consent";
    private static boolean initialized;

    /**
     * Never fails here: it sets the initialized flag at once and reports success without the
     * network setup the real SDK performs.
     */
    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        StubAd.log("InMobi", "init account=" + accountId + " consent=" + consent);
        initialized = true;
        StubAd.post(() -> listener.onInitializationComplete(null));
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static void setPublisherProvidedUnifiedId(JSONObject ids) {
        StubAd.log("InMobi", "setPublisherProvidedUnifiedId " + ids);
    }
}
