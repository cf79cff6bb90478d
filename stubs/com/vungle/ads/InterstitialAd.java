// Stand-in for the Vungle SDK interstitial ad.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig config) {
        super(context, placementId, config);
    }
}
