// Stand-in for the Chartboost SDK interstitial: cache reports loaded (or NO_AD_FOUND for a location
// containing "nofill"); show reports requested, shown, impression, click and dismiss.
package com.chartboost.sdk.ads;

import android.util.Log;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class Interstitial {
    final String location;
    final InterstitialCallback callback;
    boolean cached;

    public Interstitial(String location, InterstitialCallback callback, Mediation mediation) {
        this.location = location;
        this.callback = callback;
    }

    public void cache() {
        Log.d("Stub", "Chartboost " + getClass().getSimpleName() + ".cache " + location);
        cached = !location.contains("nofill");
        callback.onAdLoaded(new CacheEvent("ad-" + location), cached ? null : new CacheError(CacheError.Code.NO_AD_FOUND));
    }

    /**
     * Runs the whole show sequence at once with no UI, including a click; the Chartboost SDK
     * presents a full-screen ad and reports only real taps.
     */
    public void show() {
        Log.d("Stub", "Chartboost " + getClass().getSimpleName() + ".show " + location);
        ShowEvent event = new ShowEvent();
        callback.onAdRequestedToShow(event);
        if (!cached) {
            callback.onAdShown(event, new ShowError());
            return;
        }
        cached = false;
        callback.onAdShown(event, null);
        callback.onImpressionRecorded(new ImpressionEvent());
        callback.onAdClicked(new ClickEvent(), null);
        beforeDismiss();
        callback.onAdDismiss(new DismissEvent());
    }

    void beforeDismiss() {}
}
