/*
 * Runnable posted to the main thread that forwards an event code to the ad's
 * NativeImpressionListener; it does nothing when no listener is set or the code matches neither
 * type.
 */
package com.sdk.api;

public class NativeShowHandler implements Runnable {
    public final NativeAd nativeAd;
    public final int eventType;

    public NativeShowHandler(final NativeAd pNativeAd, final int pType) {
        this.nativeAd = pNativeAd;
        this.eventType = pType;
    }

    @Override
    public void run() {
        if (NativeAd.getNativeImpressionListener(this.nativeAd) != null) {
            // The impression code is compared first, so it wins if both codes are equal.
            if (this.eventType == NativeAd.getImpressionType(this.nativeAd)) {
                NativeAd.getNativeImpressionListener(this.nativeAd).onAdImpression();
            } else if (this.eventType == NativeAd.getClickType(this.nativeAd)) {
                NativeAd.getNativeImpressionListener(this.nativeAd).onAdClick();
            }
        }
    }
}
