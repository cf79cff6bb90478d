// Stand-in for the Mintegral SDK (com.mbridge.msdk): plain, no network; see stubs/README.md.
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.MBStub;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/** The load and show callbacks that both interstitial handlers send. */
final class InterstitialFlow {
    static void load(String id, NewInterstitialListener listener, Runnable onReady) {
        MBridgeIds ids = new MBridgeIds(id);
        if (MBStub.noFill(id)) {
            MBStub.post("onResourceLoadFail", () -> listener.onResourceLoadFail(ids, MBStub.NO_FILL));
            return;
        }
        MBStub.post("onLoadCampaignSuccess", () -> listener.onLoadCampaignSuccess(ids));
        MBStub.post("onResourceLoadSuccess", () -> {
            onReady.run();
            listener.onResourceLoadSuccess(ids);
        });
    }

    /**
     * Always simulates a click, a completed video and a granted reward; the real SDK reports these
     * only as the user acts.
     */
    static void show(String id, NewInterstitialListener listener) {
        MBridgeIds ids = new MBridgeIds(id);
        MBStub.post("onAdShow", () -> listener.onAdShow(ids));
        MBStub.post("onAdClicked", () -> listener.onAdClicked(ids));
        MBStub.post("onVideoComplete", () -> listener.onVideoComplete(ids));
        MBStub.post("onAdClose", () -> listener.onAdClose(ids, new RewardInfo(true)));
    }
}
