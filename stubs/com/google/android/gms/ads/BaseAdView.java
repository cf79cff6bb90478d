// Stand-in for Google Mobile Ads BaseAdView, the banner view: loads, and once loaded and on screen sends
// impression (with its paid event) and click.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean impressionDue;

    protected BaseAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        StubAd.log(getClass().getSimpleName() + ".loadAd " + adUnitId + " " + request);
        impressionDue = false;
        // The ad unit id alone decides the outcome; no ad is fetched or drawn.
        StubAd.post(() -> {
            if (adListener == null) return;
            if (StubAd.noFill(adUnitId)) {
                StubAd.log("banner onAdFailedToLoad " + adUnitId);
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
                return;
            }
            responseInfo = StubAd.newResponse();
            impressionDue = true;
            StubAd.log("banner onAdLoaded " + adUnitId);
            adListener.onAdLoaded();
            impressionIfShown();
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (impressionDue) StubAd.post(this::impressionIfShown);
    }

    private void impressionIfShown() {
        if (!impressionDue || !isShown() || adListener == null) return;
        impressionDue = false;
        StubAd.log("banner onAdImpression " + adUnitId);
        adListener.onAdImpression();
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(StubAd.paid(adUnitId));
        // A click follows every impression here with no tap, where the real banner reports a click
        // only when the user taps the ad.
        StubAd.log("banner onAdClicked " + adUnitId);
        adListener.onAdClicked();
    }

    public void resume() {
        StubAd.log("banner resume " + adUnitId);
    }

    public void pause() {
        StubAd.log("banner pause " + adUnitId);
    }

    public void destroy() {
        StubAd.log("banner destroy " + adUnitId);
        adListener = null;
    }
}
