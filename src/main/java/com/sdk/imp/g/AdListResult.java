package com.sdk.imp.g;

import com.sdk.imp.internal.loader.AdData;

import java.util.ArrayList;
import java.util.List;

/** The ads of one request, or its error code (0 when it succeeded). */
public class AdListResult {
    private final List<AdData> ads;
    private final int errorCode;

    public AdListResult(List<AdData> ads, int errorCode) {
        this.ads = ads == null ? new ArrayList<AdData>() : ads;
        this.errorCode = errorCode;
    }

    public List<AdData> getAds() {
        return ads;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
