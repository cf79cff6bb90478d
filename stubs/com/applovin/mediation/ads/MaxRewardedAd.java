// Stand-in for the MAX rewarded ad: a show rewards the user.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.impl.sdk.StubSupport;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxFullscreenAd {
    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * A new ad each call; the SDK reuses one instance per ad unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onShown(MaxAd shown) {
        StubSupport.log("onUserRewarded " + adUnitId);
        ((MaxRewardedAdListener) listener).onUserRewarded(shown, MaxReward.create(1, "coins"));
    }
}
