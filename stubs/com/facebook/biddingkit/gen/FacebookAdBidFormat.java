// Stand-in for Facebook BiddingKit (com.facebook.biddingkit): plain, no network; see stubs/README.md.
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    BANNER_HEIGHT_50, INTERSTITIAL, REWARDED_VIDEO, NATIVE, NATIVE_BANNER
}
