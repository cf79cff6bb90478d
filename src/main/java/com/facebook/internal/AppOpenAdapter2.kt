/*
 * Reuses the interstitial controller unchanged, registered under the Open ad type.
 */
package com.facebook.internal

class AppOpenAdapter2 : InterstitialAdController {

    constructor(data: AdInfoData) : super(data)

    override val adType: AdType = AdType.Open
}
