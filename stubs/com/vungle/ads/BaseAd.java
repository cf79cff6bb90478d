// Stand-in for the Vungle SDK ad: load reports loaded (or failed, code 10001, for a placement id containing
// "nofill"); play reports start, impression, click, reward (rewarded ads) and end.
package com.vungle.ads;

import android.content.Context;
import android.util.Log;

public class BaseAd {
    private final String placementId;
    private BaseAdListener adListener;
    private boolean loaded;

    protected BaseAd(Context context, String placementId, AdConfig config) {
        this.placementId = placementId;
    }

    public BaseAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public String getCreativeId() {
        return "creative-" + placementId;
    }

    public void load(String adMarkup) {
        // Ignores the markup and calls back before returning, unlike the SDK's network load.
        Log.d("Stub", "Vungle " + getClass().getSimpleName() + ".load " + placementId);
        if (placementId.contains("nofill")) {
            adListener.onAdFailedToLoad(this, new VungleError(10001, "no fill"));
        } else {
            loaded = true;
            adListener.onAdLoaded(this);
        }
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play() {
        Log.d("Stub", "Vungle " + getClass().getSimpleName() + ".play " + placementId);
        if (!loaded) {
            adListener.onAdFailedToPlay(this, new VungleError(210, "not loaded"));
            return;
        }
        loaded = false;
        adListener.onAdStart(this);
        adListener.onAdImpression(this);
        // Always reports a click, with no tap, unlike the SDK.
        adListener.onAdClicked(this);
        if (adListener instanceof RewardedAdListener) {
            ((RewardedAdListener) adListener).onAdRewarded(this);
        }
        adListener.onAdEnd(this);
    }
}
