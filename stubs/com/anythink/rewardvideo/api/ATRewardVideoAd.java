// Stand-in for AnyThink's rewarded video: a placement id with "nofill" fails; show calls play start,
// click, play end, reward, close.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import adstubs.StubAd;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        StubAd.log("AnyThink", "rewarded load " + placementId);
        StubAd.post(() -> {
            if (StubAd.noFill(placementId)) {
                listener.onRewardedVideoAdFailed(new AdError("no fill: " + placementId));
            } else {
                ready = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Shows nothing and fires the whole run, reward and click included, at once, unlike the real
     * ad, which reports each as it happens.
     */
    public void show(Activity activity) {
        StubAd.log("AnyThink", "rewarded show " + placementId);
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        StubAd.post(() -> {
            listener.onRewardedVideoAdPlayStart(info);
            listener.onRewardedVideoAdPlayClicked(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}
