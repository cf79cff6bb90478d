// Stand-in for the Google Mobile Ads AdMob mediation adapter class: the project only names it as the key of
// a request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
