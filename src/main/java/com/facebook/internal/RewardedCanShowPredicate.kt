/*
 * Readiness check for BidMachine rewarded ads; it delegates to RewardedAd.canShow.
 */
package com.facebook.internal

import io.bidmachine.rewarded.RewardedAd

internal object RewardedCanShowPredicate {
    @JvmStatic
    fun canShow(ad: RewardedAd): Boolean = ad.canShow()
}
