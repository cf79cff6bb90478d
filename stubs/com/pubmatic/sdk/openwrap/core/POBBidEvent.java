// Stand-in for PubMatic's bid-event hooks, implemented by the banner, interstitial and rewarded ads.
package com.pubmatic.sdk.openwrap.core;

public interface POBBidEvent {
    enum BidEventError { CLIENT_SIDE_AUCTION_LOSS }

    boolean proceedToLoadAd();

    void proceedOnError(BidEventError error, String description);
}
