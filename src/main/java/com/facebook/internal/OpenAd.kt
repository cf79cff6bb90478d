/*
 * Reuses the Facebook interstitial adapter and only reports its type as Open.
 */
package com.facebook.internal

/**
 * 开屏广告
 */
class OpenAd(data: AdInfoData) : FacebookInterstitialAdapter(data) {

    override val adType = AdType.Open

}
