// Stand-in for a PubMatic OpenWrap bid: its price comes from the ad unit id (stubs/README.md).
package com.pubmatic.sdk.openwrap.core;

import adstubs.StubAd;

public class POBBid {
    private final String adUnitId;

    public POBBid(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public double getPrice() {
        return StubAd.price(adUnitId);
    }

    public String getCreativeId() {
        return "crid-" + adUnitId;
    }

    public boolean isExpired() {
        return false;
    }
}
