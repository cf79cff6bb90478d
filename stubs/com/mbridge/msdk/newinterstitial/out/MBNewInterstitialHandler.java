// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.MBStub;

public class MBNewInterstitialHandler {
    private final String unitId;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here, as is setIVRewardEnable below; the real handler applies the mute setting and
     * the reward mode.
     */
    public void playVideoMute(int mute) {
    }

    public void setIVRewardEnable(int mode, int value) {
    }

    public void load() {
        Log.d("Stub", "Mintegral MBNewInterstitialHandler.load " + unitId);
        ready = false;
        InterstitialFlow.load(unitId, listener, () -> ready = true);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        Log.d("Stub", "Mintegral MBNewInterstitialHandler.show " + unitId);
        ready = false;
        InterstitialFlow.show(unitId, listener);
    }

    public String getRequestId() {
        return MBStub.requestId(unitId);
    }
}
