// Stand-in for the parameters of a MAX adapter initialisation.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterInitializationParameters extends MaxAdapterParameters {
}
