// Stand-in for the MAX banner view: loads by the ad unit rule; a click on it reports a click.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.sdk.StubSupport;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd ad;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setOnClickListener(v -> {
            StubSupport.log("MaxAdView onAdClicked " + adUnitId);
            if (listener != null && ad != null) listener.onAdClicked(ad);
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Extra parameters are only logged here and change nothing, unlike the SDK, which acts on
     * them.
     */
    public void setExtraParameter(String key, String value) {
        StubSupport.log("MaxAdView extra " + key + "=" + value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        StubSupport.log("MaxAdView local extra " + key + "=" + value);
    }

    /**
     * Only logs; the SDK's view stops its banner refresh here, while this view never refreshes.
     */
    public void stopAutoRefresh() {
        StubSupport.log("MaxAdView stopAutoRefresh " + adUnitId);
    }

    public void loadAd() {
        StubSupport.log("MaxAdView loadAd " + adUnitId);
        StubSupport.post(() -> {
            if (StubSupport.noFill(adUnitId)) {
                StubSupport.log("MaxAdView onAdLoadFailed " + adUnitId);
                if (listener != null) listener.onAdLoadFailed(adUnitId, MaxErrorImpl.NO_FILL);
            } else {
                ad = StubSupport.maxAd(adUnitId);
                StubSupport.log("MaxAdView onAdLoaded " + adUnitId + " revenue=" + ad.getRevenue());
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    public void destroy() {
        StubSupport.log("MaxAdView destroy " + adUnitId);
        ad = null;
    }
}
