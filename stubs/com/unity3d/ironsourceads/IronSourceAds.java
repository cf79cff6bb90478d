// Stand-in for the IronSource SDK init entry point: init calls back success.
package com.unity3d.ironsourceads;

import android.content.Context;
import android.util.Log;

public final class IronSourceAds {
    public enum AdFormat { INTERSTITIAL, REWARDED, BANNER }

    private IronSourceAds() {}

    public static void init(Context context, InitRequest request, InitListener listener) {
        Log.d("Stub", "IronSourceAds.init " + request.getAppKey() + " " + request.getLegacyAdFormats());
        listener.onInitSuccess();
    }
}
