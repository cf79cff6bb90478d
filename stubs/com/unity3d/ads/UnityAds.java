// Stand-in for the Unity Ads SDK: plain, no network; a placement id containing "nofill" fails to load.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum UnityAdsLoadError { INTERNAL_ERROR, NO_FILL }
    public enum UnityAdsShowError { NOT_READY }
    public enum UnityAdsShowCompletionState { COMPLETED, SKIPPED }

    private static final Set<String> loaded = new HashSet<>();

    private UnityAds() {}

    public static void initialize(Context context, String gameId) {
        Log.d("Stub", "UnityAds.initialize " + gameId);
    }

    public static void setDebugMode(boolean debug) {
        Log.d("Stub", "UnityAds.setDebugMode " + debug);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        // Calls back before returning, unlike the SDK, which loads over the network.
        Log.d("Stub", "UnityAds.load " + placementId);
        if (placementId.contains("nofill")) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
        } else {
            loaded.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        Log.d("Stub", "UnityAds.show " + placementId);
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not loaded");
            return;
        }
        // Always reports a click and COMPLETED, while the SDK reports a click only on a tap.
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowClick(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }
}
