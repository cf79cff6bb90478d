/*
 * Adapts AppLovin's ad-ready flag into a function that UiUtils.checkAndShow can use as its
 * readiness test.
 */
package com.facebook.internal

import com.applovin.adview.AppLovinIncentivizedInterstitial

object AppLovinReadyCheck : Function1<AppLovinIncentivizedInterstitial, Boolean> {
    override fun invoke(it: AppLovinIncentivizedInterstitial): Boolean = it.isAdReadyToDisplay
}
