/*
 * Show action for BidMachine rewarded ads, used by UiUtils.checkAndShow.
 */
package com.facebook.internal

import io.bidmachine.rewarded.RewardedAd

internal object RewardedShowAction {
    @JvmStatic
    fun show(rewardedAd: RewardedAd) {
        rewardedAd.show()
    }
}
