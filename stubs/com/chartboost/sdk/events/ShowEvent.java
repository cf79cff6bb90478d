// Stand-in for the Chartboost SDK event ShowEvent.
package com.chartboost.sdk.events;

public class ShowEvent {}
