// Stand-in for a Bigo RewardVideo ad loader.
package sg.bigo.ads.api;

import sg.bigo.ads.StubBigoAd;

public class RewardVideoAdLoader {
    private final AdLoadListener<RewardVideoAd> listener;

    private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdRequest request) {
        // Bigo's SDK fetches the ad remotely; this stub delegates to StubBigoAd.load instead.
        StubBigoAd.load("RewardVideo", request.slotId, listener);
    }

    public static class Builder {
        private AdLoadListener<RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(listener);
        }
    }
}
