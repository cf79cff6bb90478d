// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): plain, no network; see stubs/README.md.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.api.PAGStub;

/** A loaded banner; its view reports the show and a click the first time it is seen on screen. */
public class PAGBannerAd extends PAGStub {
    private final View view;
    private PAGBannerAdInteractionListener listener;
    private boolean seen;

    private PAGBannerAd(Context context, String unitId) {
        super(unitId);
        view = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                checkSeen();
            }

            @Override
            protected void onVisibilityChanged(View changedView, int visibility) {
                super.onVisibilityChanged(changedView, visibility);
                checkSeen();
            }
        };
        view.setBackgroundColor(Color.rgb(254, 44, 85));
    }

    /**
     * A click is reported together with the show, with no tap, while the Pangle SDK reports a
     * click only when the user taps the ad.
     */
    private void checkSeen() {
        if (view.isShown() && !seen && listener != null) {
            seen = true;
            post("onAdShowed", () -> listener.onAdShowed());
            post("onAdClicked", () -> listener.onAdClicked());
        }
    }

    public static void loadAd(String unitId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        Log.d("Stub", "Pangle PAGBannerAd.loadAd " + unitId);
        post(noFill(unitId) ? "onError" : "onAdLoaded", () -> {
            if (noFill(unitId)) {
                listener.onError(20001, "no fill");
            } else {
                listener.onAdLoaded(new PAGBannerAd(appContext, unitId));
            }
        });
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        return view;
    }

    public void destroy() {
        Log.d("Stub", "Pangle PAGBannerAd.destroy " + unitId);
        listener = null;
    }
}
