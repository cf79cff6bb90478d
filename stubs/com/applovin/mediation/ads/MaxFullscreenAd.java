// Stand-in for the MAX full-screen ads: what the interstitial and the rewarded ad share.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.sdk.StubSupport;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class MaxFullscreenAd {
    final String adUnitId;
    MaxAdListener listener;
    MaxAd ad;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setExtraParameter(String key, String value) {
        StubSupport.log(adUnitId + " extra " + key + "=" + value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        StubSupport.log(adUnitId + " local extra " + key + "=" + value);
    }

    public void loadAd() {
        StubSupport.log("loadAd " + adUnitId);
        StubSupport.post(() -> {
            if (StubSupport.noFill(adUnitId)) {
                StubSupport.log("onAdLoadFailed " + adUnitId);
                if (listener != null) listener.onAdLoadFailed(adUnitId, MaxErrorImpl.NO_FILL);
            } else {
                ad = StubSupport.maxAd(adUnitId);
                StubSupport.log("onAdLoaded " + adUnitId + " revenue=" + ad.getRevenue());
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /** Displayed, clicked, the reward of a rewarded ad, then hidden. */
    public void showAd(Activity activity) {
        // Nothing is drawn: the ad is displayed, clicked and hidden in one main-thread task with a
        // click on each show, unlike the SDK, whose show waits for the user.
        MaxAd shown = ad;
        ad = null;
        StubSupport.log("showAd " + adUnitId);
        StubSupport.post(() -> {
            if (shown == null) {
                if (listener != null) listener.onAdDisplayFailed(null, MaxErrorImpl.NO_FILL);
                return;
            }
            StubSupport.log("onAdDisplayed, onAdClicked, onAdHidden " + adUnitId);
            listener.onAdDisplayed(shown);
            listener.onAdClicked(shown);
            onShown(shown);
            listener.onAdHidden(shown);
        });
    }

    void onShown(MaxAd shown) {
    }

    public void destroy() {
        StubSupport.log("destroy " + adUnitId);
        ad = null;
    }
}
