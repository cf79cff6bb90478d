// Stand-in for Google Mobile Ads InterstitialAd.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StubAd;

public final class InterstitialAd extends StubAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        StubAd.load("InterstitialAd", adUnitId, request, callback, () -> new InterstitialAd(adUnitId));
    }

    /**
     * Nothing is drawn over the activity, and with no full-screen callback set nothing happens,
     * while the real ad still shows.
     */
    public void show(Activity activity) {
        present(activity, null, null);
    }
}
