// Stand-in for the AppLovin privacy settings: records and logs the flags.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.impl.sdk.StubSupport;

public final class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean consent, Context context) {
        StubSupport.log("setHasUserConsent " + consent);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        StubSupport.log("setDoNotSell " + doNotSell);
    }
}
