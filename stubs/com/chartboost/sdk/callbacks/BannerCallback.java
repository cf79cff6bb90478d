// Stand-in for the Chartboost SDK banner callback.
package com.chartboost.sdk.callbacks;

public interface BannerCallback extends AdCallback {}
