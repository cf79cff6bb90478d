// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain, no network; see stubs/README.md.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.d("Stub", "FAN AudienceNetworkAds.initialize");
    }
}
