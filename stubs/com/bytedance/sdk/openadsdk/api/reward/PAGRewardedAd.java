// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): plain, no network; see stubs/README.md.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.api.PAGStub;

public class PAGRewardedAd extends PAGStub {
    private PAGRewardedAdInteractionListener listener;

    private PAGRewardedAd(String unitId) {
        super(unitId);
    }

    public static void loadAd(String unitId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        Log.d("Stub", "Pangle PAGRewardedAd.loadAd " + unitId);
        post(noFill(unitId) ? "onError" : "onAdLoaded", () -> {
            if (noFill(unitId)) {
                listener.onError(20001, "no fill");
            } else {
                listener.onAdLoaded(new PAGRewardedAd(unitId));
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Reports shown, a click, the reward and dismissal with no UI; the Pangle SDK shows the ad and
     * reports real taps.
     */
    public void show(Activity activity) {
        Log.d("Stub", "Pangle PAGRewardedAd.show " + unitId);
        post("onAdShowed", () -> listener.onAdShowed());
        post("onAdClicked", () -> listener.onAdClicked());
        post("onUserEarnedReward", () -> listener.onUserEarnedReward(new PAGRewardItem()));
        post("onAdDismissed", () -> listener.onAdDismissed());
    }
}
