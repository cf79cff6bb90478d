// Stand-in for Algorix's rewarded video listener.
package com.rixengine.api;

public interface AlxRewardVideoADListener {
    void onRewardedVideoAdLoaded(AlxRewardVideoAD ad);

    void onRewardedVideoAdFailed(AlxRewardVideoAD ad, int code, String message);

    void onRewardedVideoAdPlayStart(AlxRewardVideoAD ad);

    void onRewardedVideoAdPlayEnd(AlxRewardVideoAD ad);

    void onRewardedVideoAdPlayFailed(AlxRewardVideoAD ad, int code, String message);

    void onRewardedVideoAdPlayClicked(AlxRewardVideoAD ad);

    void onRewardedVideoAdClosed(AlxRewardVideoAD ad);

    void onReward(AlxRewardVideoAD ad);
}
