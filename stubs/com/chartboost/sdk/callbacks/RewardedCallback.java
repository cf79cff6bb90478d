// Stand-in for the Chartboost SDK rewarded callback.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.RewardEvent;

public interface RewardedCallback extends InterstitialCallback {
    void onRewardEarned(RewardEvent event);
}
