// Stand-in for a Bigo Banner ad request.
package sg.bigo.ads.api;

public class BannerAdRequest {
    final String slotId;

    private BannerAdRequest(String slotId) {
        this.slotId = slotId;
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        /**
         * Ignores the sizes, which the real Bigo request uses.
         */
        public Builder withAdSizes(AdSize... sizes) {
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(slotId);
        }
    }
}
