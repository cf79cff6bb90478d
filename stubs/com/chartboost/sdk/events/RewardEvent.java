// Stand-in for the Chartboost SDK event RewardEvent.
package com.chartboost.sdk.events;

public class RewardEvent {}
