// Stand-in for the BidMachine interstitial ad.
package io.bidmachine.interstitial;

import android.content.Context;

import io.bidmachine.AdRequest;
import io.bidmachine.FullscreenAd;

public class InterstitialAd extends FullscreenAd {
    private InterstitialListener listener;

    public InterstitialAd(Context context) {
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load(InterstitialRequest request) {
        loadAd(request);
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoaded(this);
    }

    @Override
    protected void onFailed() {
        listener.onAdLoadFailed(this, AdRequest.noFill());
    }

    @Override
    protected void onShowFailed() {
        listener.onAdShowFailed(this, AdRequest.noFill());
    }

    @Override
    protected void onShown() {
        // This stub fires impression, click and a finished close together, while BidMachine
        // reports clicks only after taps.
        listener.onAdImpression(this);
        listener.onAdClicked(this);
        listener.onAdClosed(this, true);
    }
}
