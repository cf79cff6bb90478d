// Stand-in for Facebook BiddingKit (com.facebook.biddingkit): plain, no network; see stubs/README.md.
package com.facebook.biddingkit.bridge;

import android.content.Context;
import android.util.Log;

public class BiddingKit {
    public static void init(Context context) {
        Log.d("Stub", "BiddingKit.init");
    }

    public static void setDebugBuild(boolean debug) {
        Log.d("Stub", "BiddingKit.setDebugBuild " + debug);
    }
}
