// Stand-in for the BidMachine rewarded ad.
package io.bidmachine.rewarded;

import android.content.Context;

import io.bidmachine.AdRequest;
import io.bidmachine.FullscreenAd;

public class RewardedAd extends FullscreenAd {
    private RewardedListener listener;

    public RewardedAd(Context context) {
    }

    public void setListener(RewardedListener listener) {
        this.listener = listener;
    }

    public void load(RewardedRequest request) {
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
        // This stub fires impression, click, reward and a finished close together, while
        // BidMachine reports clicks only after taps.
        listener.onAdImpression(this);
        listener.onAdClicked(this);
        listener.onAdRewarded(this);
        listener.onAdClosed(this, true);
    }
}
