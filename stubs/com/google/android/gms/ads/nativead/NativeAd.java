// Stand-in for Google Mobile Ads NativeAd: plain assets named after its ad unit; once its view is on
// screen it sends impression and click to the loader's AdListener.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StubAd;

public final class NativeAd {
    private final String adUnitId;
    private final AdListener listener;
    private final ResponseInfo responseInfo = StubAd.newResponse();
    private boolean impressionDone;

    public NativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "Native ad from the stand-in";
    }

    public String getCallToAction() {
        return "Install";
    }

    /**
     * Gives a fixed solid color every time, unlike the real icon, which comes from the ad.
     */
    public Image getIcon() {
        return new Image();
    }

    public void destroy() {
        StubAd.log("NativeAd.destroy " + adUnitId);
    }

    /**
     * A click follows the impression at once, with no tap, unlike the real ad.
     */
    void impression() {
        if (impressionDone || listener == null) return;
        impressionDone = true;
        StubAd.log("native onAdImpression " + adUnitId);
        listener.onAdImpression();
        StubAd.log("native onAdClicked " + adUnitId);
        listener.onAdClicked();
    }

    public static final class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(Color.rgb(66, 133, 244));
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
