// Stand-in for the Amazon APS interstitial: fetches the creative of a bid; show opens, counts an
// impression, clicks and closes it.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DTBAdInterstitial {
    private final DTBAdInterstitialListener listener;

    public DTBAdInterstitial(Activity activity, DTBAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        Log.d("Stub", "APS interstitial fetchAd " + bidInfo);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bidInfo == null) {
                listener.onAdFailed(null);
            } else {
                listener.onAdLoaded(null);
            }
        });
    }

    /**
     * Fires open, impression, click and close at once and shows nothing, unlike the real
     * full-screen ad.
     */
    public void show() {
        Log.d("Stub", "APS interstitial show");
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d("Stub", "APS interstitial onAdOpen, onImpressionFired, onAdClicked, onAdClosed");
            listener.onAdOpen(null);
            listener.onImpressionFired(null);
            listener.onAdClicked(null);
            listener.onAdClosed(null);
        });
    }
}
