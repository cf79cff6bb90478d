// Stand-in for a BidMachine banner request.
package io.bidmachine.banner;

import io.bidmachine.AdRequest;
import io.bidmachine.PriceFloorParams;

public class BannerRequest extends AdRequest {
    public static class Builder {
        private final BannerRequest request = new BannerRequest();

        /**
         * The size is ignored here; the real builder asks the auction for this size.
         */
        public Builder setSize(BannerSize size) {
            return this;
        }

        public Builder setPlacementId(String placementId) {
            request.placementId = placementId;
            return this;
        }

        public Builder setPriceFloorParams(PriceFloorParams params) {
            request.floors = params;
            return this;
        }

        public BannerRequest build() {
            return request;
        }
    }
}
