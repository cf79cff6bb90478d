// Stand-in for the Chartboost SDK cache error.
package com.chartboost.sdk.events;

public class CacheError {
    /**
     * The Chartboost SDK defines many more codes.
     */
    public enum Code { INTERNAL, NO_AD_FOUND }

    private final Code code;

    public CacheError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "CacheError(" + code + ")";
    }
}
