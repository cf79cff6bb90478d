// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain, no network; see stubs/README.md.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

/** A banner view; once loaded, it logs its impression and a click the first time it is seen on screen. */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean seen;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setBackgroundColor(Color.rgb(66, 103, 178));
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        Log.d("Stub", "FAN AdView.loadAd " + placementId + " bid=" + config.bid);
        listener = config.listener;
        loaded = false;
        seen = false;
        StubSupport.post(StubSupport.noFill(placementId) ? "onError" : "onAdLoaded", () -> {
            if (StubSupport.noFill(placementId)) {
                listener.onError(this, StubSupport.NO_FILL);
            } else {
                loaded = true;
                listener.onAdLoaded(this);
                checkSeen();
            }
        });
    }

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

    /**
     * Fires an impression and also a click the first time the loaded view is shown; the Audience
     * Network SDK reports clicks only on real taps.
     */
    private void checkSeen() {
        if (isShown() && loaded && !seen) {
            seen = true;
            StubSupport.post("onLoggingImpression", () -> listener.onLoggingImpression(this));
            StubSupport.post("onAdClicked", () -> listener.onAdClicked(this));
        }
    }

    public void destroy() {
        Log.d("Stub", "FAN AdView.destroy " + placementId);
        loaded = false;
    }

    public static class AdViewLoadConfig {
        final AdListener listener;
        final String bid;

        AdViewLoadConfig(AdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;
        private String bid;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener, bid);
        }
    }
}
