// Stand-in for the Chartboost SDK rewarded ad: as the interstitial, with the reward before dismiss.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.RewardEvent;

public class Rewarded extends Interstitial {
    public Rewarded(String location, RewardedCallback callback, Mediation mediation) {
        super(location, callback, mediation);
    }

    @Override
    void beforeDismiss() {
        ((RewardedCallback) callback).onRewardEarned(new RewardEvent());
    }
}
