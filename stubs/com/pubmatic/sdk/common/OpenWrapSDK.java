// Stand-in for the PubMatic OpenWrap SDK entry point.
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.models.POBApplicationInfo;
import adstubs.StubAd;

public final class OpenWrapSDK {
    public static void setApplicationInfo(POBApplicationInfo info) {
        StubAd.log("PubMatic", "setApplicationInfo storeURL=" + info.getStoreURL());
    }
}
