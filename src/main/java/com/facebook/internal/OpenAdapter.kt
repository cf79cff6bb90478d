package com.facebook.internal

/**
 * Loads and shows exactly like ChartboostInterstitialAdapter. Only the reported ad type changes, to Open.
 */
class OpenAdapter(data: AdInfoData):ChartboostInterstitialAdapter(data) {
    private val displayMode = AdType.Open
    override val adType: AdType
        get() = displayMode
}
