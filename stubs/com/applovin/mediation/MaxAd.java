// Stand-in for a loaded MAX ad.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    String getCreativeId();

    String getAdReviewCreativeId();

    String getAdUnitId();
}
