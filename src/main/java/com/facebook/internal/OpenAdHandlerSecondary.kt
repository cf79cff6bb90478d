package com.facebook.internal

/** Secondary adapter for open ad. */
class OpenAdHandlerSecondary(adInfo: AdInfoData) : NewInterstitialAdapter(adInfo) {
    /**
     * Reuses the inherited interstitial flow; only the reported type becomes Open.
     */
    override val adType = AdType.Open
}
