// Stand-in for what the BidMachine full-screen ads share: load by the request rule; show once.
package io.bidmachine;

import io.bidmachine.models.AuctionResult;

public abstract class FullscreenAd {
    private AuctionResult result;
    private boolean shown;

    protected void loadAd(AdRequest request) {
        AdRequest.log(getClass().getSimpleName() + " load");
        AdRequest.post(() -> {
            result = request.auction();
            shown = false;
            AdRequest.log(getClass().getSimpleName() + (result == null ? " onAdLoadFailed" : " onAdLoaded price=" + result.getPrice()));
            if (result == null) onFailed();
            else onLoaded();
        });
    }

    /**
     * This checks only that an ad loaded and has not been shown; nothing here expires a loaded ad,
     * whereas real BidMachine ads can expire.
     */
    public boolean canShow() {
        return result != null && !shown;
    }

    public AuctionResult getAuctionResult() {
        return result;
    }

    /** Impression, click, the reward of a rewarded ad, then closed. */
    public void show() {
        AdRequest.log(getClass().getSimpleName() + " show");
        boolean can = canShow();
        shown = true;
        AdRequest.post(() -> {
            AdRequest.log(getClass().getSimpleName() + (can ? " shown" : " onAdShowFailed"));
            if (can) onShown();
            else onShowFailed();
        });
    }

    public void destroy() {
        result = null;
    }

    protected abstract void onLoaded();

    protected abstract void onFailed();

    protected abstract void onShowFailed();

    protected abstract void onShown();
}
