// Stand-in for Google Mobile Ads AdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        StubAd.log("AdView.setAdSize " + adSize);
    }
}
