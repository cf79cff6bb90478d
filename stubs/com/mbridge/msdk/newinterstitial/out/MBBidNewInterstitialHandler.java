// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.MBStub;

public class MBBidNewInterstitialHandler {
    private final String unitId;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * The load callbacks wrap the bid token as their id, while the show callbacks wrap the unit
     * id.
     */
    public void loadFromBid(String bidToken) {
        Log.d("Stub", "Mintegral MBBidNewInterstitialHandler.loadFromBid " + bidToken);
        ready = false;
        InterstitialFlow.load(bidToken, listener, () -> ready = true);
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid() {
        Log.d("Stub", "Mintegral MBBidNewInterstitialHandler.showFromBid " + unitId);
        ready = false;
        InterstitialFlow.show(unitId, listener);
    }

    public String getRequestId() {
        return MBStub.requestId(unitId);
    }
}
