// Stand-in for Algorix's rewarded video: a placement id with "nofill" fails; the price comes from the
// placement id; showVideo calls play start, click, play end, reward, close.
package com.rixengine.api;

import android.app.Activity;
import android.content.Context;
import adstubs.StubAd;

public class AlxRewardVideoAD {
    private String placementId;
    private AlxRewardVideoADListener listener;
    private boolean ready;

    public void load(Context context, String placementId, AlxRewardVideoADListener listener) {
        StubAd.log("Algorix", "rewarded load " + placementId);
        this.placementId = placementId;
        this.listener = listener;
        ready = false;
        StubAd.post(() -> {
            if (StubAd.noFill(placementId)) {
                listener.onRewardedVideoAdFailed(this, 1100, "no fill");
            } else {
                ready = true;
                listener.onRewardedVideoAdLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public double getPrice() {
        return StubAd.price(placementId);
    }

    public void showVideo(Activity activity) {
        // showVideo always reports a click and a reward with no tap or finished view, unlike the
        // real SDK, which needs both.
        StubAd.log("Algorix", "rewarded showVideo " + placementId);
        ready = false;
        StubAd.post(() -> {
            listener.onRewardedVideoAdPlayStart(this);
            listener.onRewardedVideoAdPlayClicked(this);
            listener.onRewardedVideoAdPlayEnd(this);
            listener.onReward(this);
            listener.onRewardedVideoAdClosed(this);
        });
    }

    public void destroy() {
        StubAd.log("Algorix", "rewarded destroy " + placementId);
    }
}
