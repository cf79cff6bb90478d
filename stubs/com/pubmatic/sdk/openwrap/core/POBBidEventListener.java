// Stand-in for PubMatic's bid listener.
package com.pubmatic.sdk.openwrap.core;

import com.pubmatic.sdk.common.POBError;

public interface POBBidEventListener {
    void onBidReceived(POBBidEvent event, POBBid bid);

    void onBidFailed(POBBidEvent event, POBError error);
}
