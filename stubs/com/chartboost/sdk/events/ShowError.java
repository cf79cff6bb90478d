// Stand-in for the Chartboost SDK event ShowError.
package com.chartboost.sdk.events;

public class ShowError {}
