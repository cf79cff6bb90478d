// Stand-in for Google Mobile Ads AppOpenAd.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StubAd;

public final class AppOpenAd extends StubAd {
    private AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        StubAd.load("AppOpenAd", adUnitId, request, callback, () -> new AppOpenAd(adUnitId));
    }

    /**
     * Nothing is drawn over the activity, and with no full-screen callback set nothing happens,
     * while the real ad still shows.
     */
    public void show(Activity activity) {
        present(activity, null, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
