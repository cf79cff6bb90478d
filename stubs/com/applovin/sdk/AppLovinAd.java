// Stand-in for an AppLovin zone ad.
package com.applovin.sdk;

public interface AppLovinAd {
    String getZoneId();
}
