// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): plain, no network; see stubs/README.md.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
