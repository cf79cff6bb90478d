/*
 * Runs the AppLovinInterstitialAd2 flow but reports its ad type as Open.
 */
package com.facebook.internal

class AppLovinOpenAd(data: AdInfoData):AppLovinInterstitialAd2(data) {
    override val adType: AdType = AdType.Open
}
