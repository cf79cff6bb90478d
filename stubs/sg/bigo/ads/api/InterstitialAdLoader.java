// Stand-in for a Bigo Interstitial ad loader.
package sg.bigo.ads.api;

import sg.bigo.ads.StubBigoAd;

/**
 * loadAd hands the slot to StubBigoAd.load, not Bigo's ad servers.
 */
public class InterstitialAdLoader {
    private final AdLoadListener<InterstitialAd> listener;

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    public void loadAd(InterstitialAdRequest request) {
        StubBigoAd.load("Interstitial", request.slotId, listener);
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
