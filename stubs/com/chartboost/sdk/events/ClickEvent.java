// Stand-in for the Chartboost SDK event ClickEvent.
package com.chartboost.sdk.events;

public class ClickEvent {}
