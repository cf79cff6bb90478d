/*
 * Interstitial bid adapter reused for app-open ads by changing only the ad type.
 */
package com.facebook.internal

class AppOpenAdapter(data: AdInfoData) : BidInterstitialAdapter(data) {

    override val adType = AdType.Open
}
