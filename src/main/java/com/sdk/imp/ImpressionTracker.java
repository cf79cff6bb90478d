/*
 * Banner impression tracker: wraps the banner's listener in the NativeAd listener ViewTracker
 * expects, with delayCheck off so the impression is reported at the first check that finds half
 * the view showing.
 */
package com.sdk.imp;

import android.content.Context;
import android.view.View;

import com.sdk.api.BannerView;
import com.sdk.api.NativeAd;

/** ViewTracker for a banner. */
public class ImpressionTracker extends ViewTracker {
    public ImpressionTracker(Context context, View view, final BannerView.ImpressionListener listener) {
        super(context, view, new NativeAd.ImpressionListener() {
            @Override
            public void onLoggingImpression() {
                listener.onLoggingImpression();
            }
        }, false);
    }

    public void stop(String reason) {
        unregister(reason);
    }
}
