// Stand-in for the Vungle SDK banner listener.
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {}
