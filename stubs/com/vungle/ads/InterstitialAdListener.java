// Stand-in for the Vungle SDK interstitial listener.
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {}
