// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBStub;

/** The load and show callbacks that both rewarded-video handlers send. */
final class RewardFlow {
    static void load(String id, RewardVideoListener listener, Runnable onReady) {
        MBridgeIds ids = new MBridgeIds(id);
        if (MBStub.noFill(id)) {
            MBStub.post("onVideoLoadFail", () -> listener.onVideoLoadFail(ids, MBStub.NO_FILL));
            return;
        }
        MBStub.post("onLoadSuccess", () -> listener.onLoadSuccess(ids));
        MBStub.post("onVideoLoadSuccess", () -> {
            onReady.run();
            listener.onVideoLoadSuccess(ids);
        });
    }

    /**
     * Always simulates a click, a completed video and a granted reward; the real SDK reports these
     * only as the user acts.
     */
    static void show(String id, RewardVideoListener listener) {
        MBridgeIds ids = new MBridgeIds(id);
        MBStub.post("onAdShow", () -> listener.onAdShow(ids));
        MBStub.post("onVideoAdClicked", () -> listener.onVideoAdClicked(ids));
        MBStub.post("onVideoComplete", () -> listener.onVideoComplete(ids));
        MBStub.post("onAdClose", () -> listener.onAdClose(ids, new RewardInfo(true)));
    }
}
