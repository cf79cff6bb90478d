// Stand-in for the Vungle SDK banner view: load reports loaded, start and impression (or failed for
// "nofill"); a click on the view reports a click.
package com.vungle.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout {
    private final BaseAd ad;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        ad = new BaseAd(context, placementId, new AdConfig());
    }

    public void setAdListener(BannerAdListener listener) {
        ad.setAdListener(listener);
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
        if (ad.canPlayAd()) {
            ad.getAdListener().onAdStart(ad);
            ad.getAdListener().onAdImpression(ad);
        }
    }

    @Override
    public boolean performClick() {
        Log.d("Stub", "VungleBannerView click");
        ad.getAdListener().onAdClicked(ad);
        return super.performClick();
    }

    public void finishAd() {
        Log.d("Stub", "VungleBannerView.finishAd");
    }
}
