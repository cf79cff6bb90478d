// Stand-in for InMobi's loaded-ad info: the bid comes from the placement (see stubs/README.md).
package com.inmobi.ads;

public class AdMetaInfo {
    private final double bid;

    AdMetaInfo(long placementId) {
        this.bid = placementId / 100.0;
    }

    public double getBid() {
        return bid;
    }
}
