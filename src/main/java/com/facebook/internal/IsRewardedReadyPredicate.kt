/*
 * Treats a Facebook rewarded video as showable when loaded and not invalidated.
 */
package com.facebook.internal

import com.facebook.ads.RewardedVideoAd

object IsRewardedReadyPredicate : (RewardedVideoAd) -> Boolean {
    override fun invoke(p1: RewardedVideoAd): Boolean {
        return p1.isAdLoaded && !p1.isAdInvalidated
    }

}
