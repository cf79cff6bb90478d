// Stand-in for AnyThink's shown-ad info: the eCPM comes from the placement id (stubs/README.md); the
// serving network is firm 2.
package com.anythink.core.api;

import adstubs.StubAd;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public double getEcpm() {
        return StubAd.price(placementId);
    }

    public int getNetworkFirmId() {
        return 2;
    }
}
