// Stand-in for the Chartboost SDK consent value.
package com.chartboost.sdk.privacy.model;

public abstract class DataUseConsent {
    private final Object value;

    DataUseConsent(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + value + ")";
    }
}
