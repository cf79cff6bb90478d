package com.sdk.api;

/** Status of an ad as reported to the ad server. */
public enum AdStatus {
    ABANDON
}
