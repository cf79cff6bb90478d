// Stand-in for the Fyber (Inneractive) SDK ad request.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    private final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }

    String getSpotId() {
        return spotId;
    }
}
