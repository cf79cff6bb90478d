// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain, no network; see stubs/README.md.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        Log.d("Stub", "FAN RewardedVideoAd.loadAd " + placementId + " bid=" + config.bid);
        listener = config.listener;
        loaded = false;
        // Success or failure comes only from the placement id, with no network request, where the
        // real SDK fetches an ad.
        StubSupport.post(StubSupport.noFill(placementId) ? "onError" : "onAdLoaded", () -> {
            if (StubSupport.noFill(placementId)) {
                listener.onError(this, StubSupport.NO_FILL);
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Show fires impression, click, completion and close on its own, where the real SDK waits on
     * the user.
     */
    public boolean show() {
        Log.d("Stub", "FAN RewardedVideoAd.show " + placementId);
        if (!loaded) return false;
        loaded = false;
        StubSupport.post("onLoggingImpression", () -> listener.onLoggingImpression(this));
        StubSupport.post("onAdClicked", () -> listener.onAdClicked(this));
        StubSupport.post("onRewardedVideoCompleted", () -> listener.onRewardedVideoCompleted());
        StubSupport.post("onRewardedVideoClosed", () -> listener.onRewardedVideoClosed());
        return true;
    }

    public void destroy() {
        Log.d("Stub", "FAN RewardedVideoAd.destroy " + placementId);
        loaded = false;
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;
        final String bid;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;
        private String bid;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener, bid);
        }
    }
}
