// Stand-in for Algorix's banner view: load calls loaded then show (a placement id with "nofill"
// fails); the price comes from the placement id; a tap on the view is a click.
package com.rixengine.api;

import android.content.Context;
import android.view.View;
import adstubs.StubAd;

public class AlxBannerView extends View {
    private String placementId;
    private AlxBannerViewAdListener listener;
    private boolean ready;

    public AlxBannerView(Context context) {
        super(context);
    }

    public void setBannerRefresh(int seconds) {
        StubAd.log("Algorix", "banner setBannerRefresh " + seconds);
    }

    public void setBannerCanClose(boolean canClose) {
        StubAd.log("Algorix", "banner setBannerCanClose " + canClose);
    }

    public void loadAd(String placementId, AlxBannerViewAdListener listener) {
        StubAd.log("Algorix", "banner loadAd " + placementId);
        this.placementId = placementId;
        this.listener = listener;
        ready = false;
        StubAd.post(() -> {
            if (StubAd.noFill(placementId)) {
                listener.onAdError(1100, "no fill");
            } else {
                ready = true;
                listener.onAdLoaded();
                listener.onAdShow();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public double getPrice() {
        return StubAd.price(placementId);
    }

    @Override
    public boolean performClick() {
        StubAd.log("Algorix", "banner click " + placementId);
        listener.onAdClicked();
        return super.performClick();
    }

    public void destroy() {
        StubAd.log("Algorix", "banner destroy " + placementId);
    }
}
