// Stand-in for a BidMachine rewarded request.
package io.bidmachine.rewarded;

import io.bidmachine.AdRequest;
import io.bidmachine.PriceFloorParams;

public class RewardedRequest extends AdRequest {
    public static class Builder {
        private final RewardedRequest request = new RewardedRequest();

        public Builder setPlacementId(String placementId) {
            request.placementId = placementId;
            return this;
        }

        public Builder setPriceFloorParams(PriceFloorParams params) {
            request.floors = params;
            return this;
        }

        public RewardedRequest build() {
            return request;
        }
    }
}
