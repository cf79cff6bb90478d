// Stand-in for the PubMatic OpenWrap SDK settings (the part the AppLovin adapter and consent set).
package com.pubmatic.sdk.common;

import android.util.Log;

import com.pubmatic.sdk.common.models.POBApplicationInfo;

public final class OpenWrapSDK {
    public static void setApplicationInfo(POBApplicationInfo info) {
        Log.d("Stub", "PubMatic setApplicationInfo storeURL=" + info.getStoreURL());
    }
}
