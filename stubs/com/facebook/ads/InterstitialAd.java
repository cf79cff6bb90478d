// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain, no network; see stubs/README.md.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

import java.util.EnumSet;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        Log.d("Stub", "FAN InterstitialAd.loadAd " + placementId + " bid=" + config.bid);
        listener = config.listener;
        loaded = false;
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

    /**
     * Always false here; in the Audience Network SDK a loaded ad turns invalid once it expires.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Posts displayed, impression, a click and dismissal with no UI; the Audience Network SDK
     * shows a full-screen ad and reports only real taps.
     */
    public boolean show() {
        Log.d("Stub", "FAN InterstitialAd.show " + placementId);
        if (!loaded) return false;
        loaded = false;
        StubSupport.post("onInterstitialDisplayed", () -> listener.onInterstitialDisplayed(this));
        StubSupport.post("onLoggingImpression", () -> listener.onLoggingImpression(this));
        StubSupport.post("onAdClicked", () -> listener.onAdClicked(this));
        StubSupport.post("onInterstitialDismissed", () -> listener.onInterstitialDismissed(this));
        return true;
    }

    public void destroy() {
        Log.d("Stub", "FAN InterstitialAd.destroy " + placementId);
        loaded = false;
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;
        final String bid;

        InterstitialLoadAdConfig(InterstitialAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;
        private String bid;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withCacheFlags(EnumSet<CacheFlag> flags) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener, bid);
        }
    }
}
