// Stand-in for Algorix's interstitial listener.
package com.rixengine.api;

public interface AlxInterstitialADListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(int code, String message);

    void onInterstitialAdClicked();

    void onInterstitialAdShow();

    void onInterstitialAdClose();

    void onInterstitialAdVideoStart();

    void onInterstitialAdVideoEnd();

    void onInterstitialAdVideoError(int code, String message);
}
