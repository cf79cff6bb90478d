// Stand-in for the Amazon APS banner view: fetches the creative of a bid; a click on it reports a click.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class DTBAdView extends FrameLayout {
    private final DTBAdBannerListener listener;

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(v -> {
            Log.d("Stub", "APS banner onAdClicked");
            listener.onAdClicked(this);
        });
    }

    public void fetchAd(String bidInfo) {
        Log.d("Stub", "APS banner fetchAd " + bidInfo);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bidInfo == null) {
                listener.onAdFailed(this);
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public void destroy() {
        Log.d("Stub", "APS banner destroy");
    }
}
