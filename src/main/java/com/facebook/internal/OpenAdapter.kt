package com.facebook.internal

/**
 * Loads and shows exactly like InterstitialAdapter2. Only the reported ad type changes, to Open.
 */
class OpenAdapter(data: AdInfoData):InterstitialAdapter2(data) {
    private val displayMode = AdType.Open
    override val adType: AdType
        get() = displayMode
}
