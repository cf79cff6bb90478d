// Stand-in for Google Mobile Ads AdapterResponseInfo.
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
    public String getAdSourceName() {
        return "AdMob Network";
    }

    public String getAdSourceInstanceName() {
        return "AdMob (default)";
    }
}
