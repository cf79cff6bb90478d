// Stand-in for the parameters of a MAX bidding signal collection.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterSignalCollectionParameters extends MaxAdapterParameters {
}
