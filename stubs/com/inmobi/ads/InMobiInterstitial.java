// Stand-in for the InMobi full-screen ad (interstitial and rewarded): load calls back loaded
// (placement 0 fails with NO_FILL); show calls displayed, click, rewards unlocked, dismissed.
package com.inmobi.ads;

import android.content.Context;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import java.util.HashMap;
import adstubs.StubAd;

public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        StubAd.log("InMobi", "interstitial load " + placementId);
        StubAd.post(() -> {
            if (placementId == 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            } else {
                ready = true;
                listener.onAdLoadSucceeded(this, new AdMetaInfo(placementId));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        StubAd.log("InMobi", "interstitial show " + placementId);
        ready = false;
        // Click and reward fire on every show with no user action, interstitials included, unlike
        // the real ad.
        StubAd.post(() -> {
            listener.onAdDisplayed(this, new AdMetaInfo(placementId));
            listener.onAdClicked(this, new HashMap<>());
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
