// Stand-in for Google Mobile Ads AdLoader (native ads only).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        String id = builder.adUnitId;
        StubAd.log("AdLoader.loadAd " + id + " " + request);
        // No request is made; the ad unit id alone decides between no fill and a loaded native ad.
        StubAd.post(() -> {
            if (StubAd.noFill(id)) {
                StubAd.log("native onAdFailedToLoad " + id);
                if (builder.adListener != null)
                    builder.adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            } else {
                StubAd.log("native onNativeAdLoaded " + id);
                builder.nativeListener.onNativeAdLoaded(new NativeAd(id, builder.adListener));
            }
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * The options are ignored here, where the real builder applies them to the native ad.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
