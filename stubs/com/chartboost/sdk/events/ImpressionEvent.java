// Stand-in for the Chartboost SDK event ImpressionEvent.
package com.chartboost.sdk.events;

public class ImpressionEvent {}
