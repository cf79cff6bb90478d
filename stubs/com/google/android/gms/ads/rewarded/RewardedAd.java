// Stand-in for Google Mobile Ads RewardedAd.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StubAd;

public final class RewardedAd extends StubAd {
    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        StubAd.load("RewardedAd", adUnitId, request, callback, () -> new RewardedAd(adUnitId));
    }

    /**
     * The reward is always earned and has no amount or type, unlike the real rewarded ad.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(activity, new RewardItem(), listener);
    }
}
