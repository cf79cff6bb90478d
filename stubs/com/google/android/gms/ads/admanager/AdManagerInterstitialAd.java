// Stand-in for Google Mobile Ads AdManagerInterstitialAd.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.StubAd;

public final class AdManagerInterstitialAd extends StubAd {
    private AdManagerInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        StubAd.load("AdManagerInterstitialAd", adUnitId, request, callback, () -> new AdManagerInterstitialAd(adUnitId));
    }

    /**
     * Nothing is drawn over the activity, and with no full-screen callback set nothing happens at
     * all, while the real ad still shows.
     */
    public void show(Activity activity) {
        present(activity, null, null);
    }
}
