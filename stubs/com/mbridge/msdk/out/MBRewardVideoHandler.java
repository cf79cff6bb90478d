// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk.out;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.MBStub;

public class MBRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here, like setRewardPlus below; the real handler applies the mute setting to
     * playback.
     */
    public void playVideoMute(int mute) {
    }

    public void setRewardPlus(boolean rewardPlus) {
    }

    public void load() {
        Log.d("Stub", "Mintegral MBRewardVideoHandler.load " + unitId);
        ready = false;
        RewardFlow.load(unitId, listener, () -> ready = true);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        Log.d("Stub", "Mintegral MBRewardVideoHandler.show " + unitId);
        ready = false;
        RewardFlow.show(unitId, listener);
    }

    public String getRequestId() {
        return MBStub.requestId(unitId);
    }
}
