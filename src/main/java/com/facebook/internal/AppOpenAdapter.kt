package com.facebook.internal

/**
 * Uses the bidding interstitial flow but reports the Open ad type.
 */
class AppOpenAdapter(data: AdInfoData) : BidInterstitialAdapter(data) {

    override fun getAdType(): AdState {
        return AdState.Open
    }
}
