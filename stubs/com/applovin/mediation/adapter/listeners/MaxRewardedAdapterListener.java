// Stand-in for the MAX rewarded adapter listener.
package com.applovin.mediation.adapter.listeners;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;

/**
 * Lacks onRewardedAdClicked, which the SDK's listener has.
 */
public interface MaxRewardedAdapterListener {
    void onRewardedAdLoaded();

    void onRewardedAdLoadFailed(MaxAdapterError error);

    void onRewardedAdDisplayed();

    void onRewardedAdDisplayFailed(MaxAdapterError error);

    void onRewardedAdHidden();

    void onRewardedAdVideoStarted();

    void onRewardedAdVideoCompleted();

    void onUserRewarded(MaxReward reward);
}
