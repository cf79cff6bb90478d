// Stand-in for the IronSource SDK (demand-only interstitial and rewarded): plain, no network; an instance id
// containing "nofill" fails to load.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashSet;
import java.util.Set;

public final class IronSource {
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    private IronSource() {}

    public static void setConsent(boolean consent) {
        Log.d("Stub", "IronSource.setConsent " + consent);
    }

    public static void setMetaData(String key, String value) {
        Log.d("Stub", "IronSource.setMetaData " + key + "=" + value);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Unlike the real SDK, which loads over the network and reports later, this stub calls the
     * listener at once on the calling thread, before this method returns.
     */
    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        Log.d("Stub", "IronSource.loadISDemandOnlyInterstitial " + instanceId);
        if (instanceId.contains("nofill")) {
            interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(509, "no fill"));
        } else {
            interstitials.add(instanceId);
            interstitialListener.onInterstitialAdReady(instanceId);
        }
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return interstitials.contains(instanceId);
    }

    /**
     * The whole show plays at once here: opened, a simulated click and closed reach the listener
     * synchronously, while the real SDK reports a click only on a user tap.
     */
    public static void showISDemandOnlyInterstitial(String instanceId) {
        Log.d("Stub", "IronSource.showISDemandOnlyInterstitial " + instanceId);
        if (!interstitials.remove(instanceId)) {
            interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "not ready"));
            return;
        }
        interstitialListener.onInterstitialAdOpened(instanceId);
        interstitialListener.onInterstitialAdClicked(instanceId);
        interstitialListener.onInterstitialAdClosed(instanceId);
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        Log.d("Stub", "IronSource.loadISDemandOnlyRewardedVideo " + instanceId);
        if (instanceId.contains("nofill")) {
            rewardedListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(509, "no fill"));
        } else {
            rewardedVideos.add(instanceId);
            rewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
        }
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return rewardedVideos.contains(instanceId);
    }

    /**
     * As with interstitials, every successful show here fires a click and a granted reward without
     * any user action.
     */
    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        Log.d("Stub", "IronSource.showISDemandOnlyRewardedVideo " + instanceId);
        if (!rewardedVideos.remove(instanceId)) {
            rewardedListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "not ready"));
            return;
        }
        rewardedListener.onRewardedVideoAdOpened(instanceId);
        rewardedListener.onRewardedVideoAdClicked(instanceId);
        rewardedListener.onRewardedVideoAdRewarded(instanceId);
        rewardedListener.onRewardedVideoAdClosed(instanceId);
    }
}
