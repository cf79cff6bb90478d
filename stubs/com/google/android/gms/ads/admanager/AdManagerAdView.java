// Stand-in for Google Mobile Ads AdManagerAdView.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.StubAd;

import java.util.Arrays;

public final class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) {
        super(context);
    }

    /**
     * Only logs the sizes; the real view keeps them for its ad requests.
     */
    public void setAdSizes(AdSize... adSizes) {
        StubAd.log("AdManagerAdView.setAdSizes " + Arrays.toString(adSizes));
    }
}
