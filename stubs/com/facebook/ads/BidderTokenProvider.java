// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain, no network; see stubs/README.md.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        Log.d("Stub", "FAN BidderTokenProvider.getBidderToken");
        return "bidder-token-" + context.getPackageName();
    }
}
