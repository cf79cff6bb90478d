// Stand-in for the Chartboost SDK event ClickError.
package com.chartboost.sdk.events;

public class ClickError {}
