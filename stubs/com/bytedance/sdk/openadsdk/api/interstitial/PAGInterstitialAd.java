// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): plain, no network; see stubs/README.md.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.api.PAGStub;

public class PAGInterstitialAd extends PAGStub {
    private PAGInterstitialAdInteractionListener listener;

    private PAGInterstitialAd(String unitId) {
        super(unitId);
    }

    public static void loadAd(String unitId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        Log.d("Stub", "Pangle PAGInterstitialAd.loadAd " + unitId);
        post(noFill(unitId) ? "onError" : "onAdLoaded", () -> {
            if (noFill(unitId)) {
                listener.onError(20001, "no fill");
            } else {
                listener.onAdLoaded(new PAGInterstitialAd(unitId));
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Reports shown, a click and dismissal without any UI; the Pangle SDK shows a full-screen ad
     * and reports real taps.
     */
    public void show(Activity activity) {
        Log.d("Stub", "Pangle PAGInterstitialAd.show " + unitId);
        post("onAdShowed", () -> listener.onAdShowed());
        post("onAdClicked", () -> listener.onAdClicked());
        post("onAdDismissed", () -> listener.onAdDismissed());
    }
}
