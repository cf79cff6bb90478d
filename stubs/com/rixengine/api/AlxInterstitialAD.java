// Stand-in for Algorix's interstitial: a placement id with "nofill" fails; the price comes from the
// placement id; show calls show, video start, click, video end, close.
package com.rixengine.api;

import android.app.Activity;
import android.content.Context;
import adstubs.StubAd;

public class AlxInterstitialAD {
    private String placementId;
    private AlxInterstitialADListener listener;
    private boolean ready;

    public void load(Context context, String placementId, AlxInterstitialADListener listener) {
        StubAd.log("Algorix", "interstitial load " + placementId);
        this.placementId = placementId;
        this.listener = listener;
        ready = false;
        StubAd.post(() -> {
            if (StubAd.noFill(placementId)) {
                listener.onInterstitialAdLoadFail(1100, "no fill");
            } else {
                ready = true;
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public double getPrice() {
        return StubAd.price(placementId);
    }

    public void show(Activity activity) {
        // Show always reports a full video and a click with no tap, unlike the real SDK, which
        // reports a click only when the user taps.
        StubAd.log("Algorix", "interstitial show " + placementId);
        ready = false;
        StubAd.post(() -> {
            listener.onInterstitialAdShow();
            listener.onInterstitialAdVideoStart();
            listener.onInterstitialAdClicked();
            listener.onInterstitialAdVideoEnd();
            listener.onInterstitialAdClose();
        });
    }

    public void destroy() {
        StubAd.log("Algorix", "interstitial destroy " + placementId);
    }
}
