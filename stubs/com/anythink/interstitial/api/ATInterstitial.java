// Stand-in for AnyThink's interstitial: a placement id with "nofill" fails; show calls show, video
// start, click, video end, close.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import adstubs.StubAd;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        StubAd.log("AnyThink", "interstitial load " + placementId);
        StubAd.post(() -> {
            if (StubAd.noFill(placementId)) {
                listener.onInterstitialAdLoadFail(new AdError("no fill: " + placementId));
            } else {
                ready = true;
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Shows nothing and fires every callback, a click included, at once, unlike the real ad, which
     * reports each as it happens.
     */
    public void show(Activity activity) {
        StubAd.log("AnyThink", "interstitial show " + placementId);
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        StubAd.post(() -> {
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdVideoStart(info);
            listener.onInterstitialAdClicked(info);
            listener.onInterstitialAdVideoEnd(info);
            listener.onInterstitialAdClose(info);
        });
    }
}
