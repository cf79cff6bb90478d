// Stand-in for the Vungle SDK ad config.
package com.vungle.ads;

public class AdConfig {}
