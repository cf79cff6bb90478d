// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk.mbbid.out;

import android.util.Log;

import com.mbridge.msdk.MBStub;

/**
 * Bids for one unit. The price is the number after the last '@' in the unit id ("" when there is
 * none); a unit id that contains "nofill" gets no bid. The token names the unit.
 */
public class BidManager {
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public BidManager(BannerBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        Log.d("Stub", "Mintegral BidManager.bid " + unitId);
        if (MBStub.noFill(unitId)) {
            MBStub.post("bid onFailed", () -> listener.onFailed("no bid"));
            return;
        }
        int at = unitId.lastIndexOf('@');
        String price = at < 0 ? "" : unitId.substring(at + 1);
        MBStub.post("bid onSuccessed price=" + price, () -> listener.onSuccessed(new BidResponsed("token-" + unitId, price)));
    }
}
