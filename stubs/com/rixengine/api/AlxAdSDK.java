// Stand-in for the Algorix (RixEngine) SDK entry point; it contacts no host.
package com.rixengine.api;

import android.content.Context;
import adstubs.StubAd;

public final class AlxAdSDK {
    private static boolean initialized;

    public static void init(Context context, String host, String appId, String pubId, String sdkName) {
        StubAd.log("Algorix", "init " + appId + "/" + pubId + "/" + sdkName);
        initialized = true;
    }

    public static boolean isSDKInit() {
        return initialized;
    }

    /**
     * These setters only log and keep nothing, so no privacy value reaches a request, unlike the
     * real SDK.
     */
    public static void setSubjectToGDPR(boolean subject) {
        StubAd.log("Algorix", "setSubjectToGDPR " + subject);
    }

    public static void setBelowConsentAge(boolean below) {
        StubAd.log("Algorix", "setBelowConsentAge " + below);
    }

    public static void setUserConsent(String consent) {
        StubAd.log("Algorix", "setUserConsent " + consent);
    }

    public static void subjectToUSPrivacy(String privacy) {
        StubAd.log("Algorix", "subjectToUSPrivacy " + privacy);
    }

    public static void setDebug(boolean debug) {
        StubAd.log("Algorix", "setDebug " + debug);
    }
}
