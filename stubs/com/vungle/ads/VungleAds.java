// Stand-in for the Vungle SDK entry point: init calls back success.
package com.vungle.ads;

import android.content.Context;
import android.util.Log;

public final class VungleAds {
    private VungleAds() {}

    public static void init(Context context, String appId, InitializationListener listener) {
        Log.d("Stub", "VungleAds.init " + appId);
        listener.onSuccess();
    }
}
