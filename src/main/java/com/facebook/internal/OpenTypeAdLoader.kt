/*
 * Uses InterstitialAdAdapter's behaviour but reports itself as an Open ad.
 */
package com.facebook.internal

class OpenTypeAdLoader(data: AdInfoData) : InterstitialAdAdapter(data) {

    override val adType = AdType.Open
}
