// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk.out;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.MBStub;

public class MBBidRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * The load callbacks wrap the bid token as their id, while the show callbacks wrap the unit
     * id.
     */
    public void loadFromBid(String bidToken) {
        Log.d("Stub", "Mintegral MBBidRewardVideoHandler.loadFromBid " + bidToken);
        ready = false;
        RewardFlow.load(bidToken, listener, () -> ready = true);
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid() {
        Log.d("Stub", "Mintegral MBBidRewardVideoHandler.showFromBid " + unitId);
        ready = false;
        RewardFlow.show(unitId, listener);
    }

    public String getRequestId() {
        return MBStub.requestId(unitId);
    }
}
