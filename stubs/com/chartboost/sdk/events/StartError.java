// Stand-in for the Chartboost SDK event StartError.
package com.chartboost.sdk.events;

public class StartError {}
