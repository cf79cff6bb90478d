// Stand-in for the parameters the MAX host builds for an adapter: a placement and server parameters.
package com.applovin.impl.mediation;

import android.os.Bundle;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters;

public class MaxAdapterParametersImpl implements MaxAdapterInitializationParameters,
        MaxAdapterResponseParameters, MaxAdapterSignalCollectionParameters {
    private final String placementId;
    private final Bundle serverParameters;

    public MaxAdapterParametersImpl(String placementId, Bundle serverParameters) {
        this.placementId = placementId;
        this.serverParameters = serverParameters;
    }

    @Override
    public Bundle getServerParameters() {
        return serverParameters;
    }

    @Override
    public String getThirdPartyAdPlacementId() {
        return placementId;
    }

    /**
     * Always null here, so adapters never get a bid response, unlike real bidding loads.
     */
    @Override
    public String getBidResponse() {
        return null;
    }
}
