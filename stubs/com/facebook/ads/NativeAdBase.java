// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain, no network; see stubs/README.md.
package com.facebook.ads;

import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.List;

/** A native ad; once registered, it logs its impression and a click the first time its media is seen on screen. */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean seen;
    private List<View> clickViews = Collections.emptyList();
    private MediaView media;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public NativeLoadAdConfigBuilder buildLoadAdConfig() {
        return new NativeLoadAdConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        Log.d("Stub", "FAN " + getClass().getSimpleName() + ".loadAd " + placementId + " bid=" + config.bid);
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
     * Always false here, while the Audience Network SDK invalidates a loaded ad once it expires.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Fixed text built from the placement id; the Audience Network SDK returns the loaded ad's own
     * assets.
     */
    public String getAdHeadline() {
        return "Headline " + placementId;
    }

    public String getAdBodyText() {
        return "Body text " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    void register(View view, MediaView media, List<View> clickViews) {
        Log.d("Stub", "FAN " + getClass().getSimpleName() + ".registerViewForInteraction " + placementId);
        unregisterView();
        this.clickViews = clickViews;
        this.media = media;
        seen = false;
        for (View v : clickViews) {
            v.setOnClickListener(x -> StubSupport.post("onAdClicked", () -> listener.onAdClicked(this)));
        }
        media.owner = this;
        media.checkSeen();
    }

    /**
     * Logs an impression and a click together the first time the media is seen; the Audience
     * Network SDK reports clicks only on real taps.
     */
    void onSeen() {
        if (loaded && !seen) {
            seen = true;
            StubSupport.post("onLoggingImpression", () -> listener.onLoggingImpression(this));
            StubSupport.post("onAdClicked", () -> listener.onAdClicked(this));
        }
    }

    public void unregisterView() {
        for (View v : clickViews) {
            v.setOnClickListener(null);
        }
        clickViews = Collections.emptyList();
        if (media != null) media.owner = null;
        media = null;
    }

    public void destroy() {
        Log.d("Stub", "FAN " + getClass().getSimpleName() + ".destroy " + placementId);
        unregisterView();
        loaded = false;
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;
        final String bid;

        NativeLoadAdConfig(NativeAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class NativeLoadAdConfigBuilder {
        private NativeAdListener listener;
        private String bid;

        public NativeLoadAdConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener, bid);
        }
    }
}
