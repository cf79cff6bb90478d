// Stand-in for Facebook BiddingKit (com.facebook.biddingkit): plain, no network; see stubs/README.md.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.BidWithNotification;

public interface BidResponseCallback {
    void handleBidResponse(BidWithNotification bid);

    void handleBidResponseFailure(String error);
}
