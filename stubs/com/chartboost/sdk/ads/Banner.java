// Stand-in for the Chartboost SDK banner view: cache reports loaded (or NO_AD_FOUND for a location
// containing "nofill"); show reports requested, shown and impression; a click on the view reports a click.
package com.chartboost.sdk.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class Banner extends FrameLayout {
    public enum BannerSize { STANDARD }

    private final String location;
    private final BannerCallback callback;
    private boolean cached;

    public Banner(Context context, String location, BannerSize size, BannerCallback callback) {
        super(context);
        this.location = location;
        this.callback = callback;
    }

    public void cache() {
        Log.d("Stub", "Chartboost Banner.cache " + location);
        cached = !location.contains("nofill");
        callback.onAdLoaded(new CacheEvent("ad-" + location), cached ? null : new CacheError(CacheError.Code.NO_AD_FOUND));
    }

    /**
     * Puts no ad content in the view; the Chartboost SDK renders the cached creative, so only the
     * callbacks are imitated here.
     */
    public void show() {
        Log.d("Stub", "Chartboost Banner.show " + location);
        ShowEvent event = new ShowEvent();
        callback.onAdRequestedToShow(event);
        callback.onAdShown(event, cached ? null : new ShowError());
        if (cached) callback.onImpressionRecorded(new ImpressionEvent());
    }

    @Override
    public boolean performClick() {
        Log.d("Stub", "Chartboost Banner click " + location);
        callback.onAdClicked(new ClickEvent(), null);
        return super.performClick();
    }

    /**
     * Only logs; the Chartboost SDK tears the banner down here.
     */
    public void detach() {
        Log.d("Stub", "Chartboost Banner.detach " + location);
    }
}
