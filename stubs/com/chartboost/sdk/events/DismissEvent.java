// Stand-in for the Chartboost SDK event DismissEvent.
package com.chartboost.sdk.events;

public class DismissEvent {}
