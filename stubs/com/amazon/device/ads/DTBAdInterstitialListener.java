// Stand-in for the Amazon APS interstitial listener.
package com.amazon.device.ads;

public interface DTBAdInterstitialListener extends DTBAdListener {
}
