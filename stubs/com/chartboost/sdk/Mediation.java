// Stand-in for the Chartboost SDK mediation info (the project passes null).
package com.chartboost.sdk;

public class Mediation {}
