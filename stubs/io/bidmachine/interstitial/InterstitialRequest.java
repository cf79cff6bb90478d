// Stand-in for a BidMachine interstitial request.
package io.bidmachine.interstitial;

import io.bidmachine.AdContentType;
import io.bidmachine.AdRequest;
import io.bidmachine.PriceFloorParams;

public class InterstitialRequest extends AdRequest {
    public static class Builder {
        private final InterstitialRequest request = new InterstitialRequest();

        /**
         * The content type is ignored here; the real builder limits the ad to that content type.
         */
        public Builder setAdContentType(AdContentType type) {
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

        public InterstitialRequest build() {
            return request;
        }
    }
}
