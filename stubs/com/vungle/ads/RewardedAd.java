// Stand-in for the Vungle SDK rewarded ad.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String placementId, AdConfig config) {
        super(context, placementId, config);
    }
}
