// Stand-in for Algorix's banner listener.
package com.rixengine.api;

public interface AlxBannerViewAdListener {
    void onAdLoaded();

    void onAdError(int code, String message);

    void onAdClicked();

    void onAdShow();

    void onAdClose();
}
