package com.facebook.internal

/** Adapter for open ad. */
class OpenAdHandler(adInfo: AdInfoData) : InterstitialAdapter3(adInfo) {
    /**
     * Reuses the inherited interstitial flow; only the reported type becomes Open.
     */
    override val adType = AdType.Open
}
