// Stand-in for a Bigo interstitial ad.
package sg.bigo.ads.api;

public interface InterstitialAd extends Ad {
    void show();
}
