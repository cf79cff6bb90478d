// Stand-in for a Bigo Banner ad loader.
package sg.bigo.ads.api;

import sg.bigo.ads.StubBigoAd;

/**
 * loadAd hands the slot to StubBigoAd.load, not Bigo's servers.
 */
public class BannerAdLoader {
    private final AdLoadListener<BannerAd> listener;

    private BannerAdLoader(AdLoadListener<BannerAd> listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        StubBigoAd.load("Banner", request.slotId, listener);
    }

    public static class Builder {
        private AdLoadListener<BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(listener);
        }
    }
}
