// Stand-in for Google Mobile Ads: shared part of the stand-in (logging, callbacks on the main thread, the
// no-fill and price rules of stubs/README.md) and the full-screen ad that InterstitialAd, RewardedAd,
// AppOpenAd and AdManagerInterstitialAd extend.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class StubAd {
    private static int responses;

    public static void log(String msg) {
        Log.d("Stub", "gms-ads " + msg);
    }

    /** SDK callbacks arrive later on the main thread, as the real SDK sends them. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean noFill(String adUnitId) {
        return adUnitId == null || adUnitId.contains("nofill");
    }

    /** The paid value of an impression: an ad unit id ending in "@eCPM" pays that eCPM, others pay 0. */
    public static AdValue paid(String adUnitId) {
        int at = adUnitId.lastIndexOf('@');
        double ecpm = 0;
        try {
            if (at >= 0) ecpm = Double.parseDouble(adUnitId.substring(at + 1));
        } catch (NumberFormatException ignored) {
        }
        return new AdValue(Math.round(ecpm * 1000));
    }

    public static ResponseInfo newResponse() {
        return new ResponseInfo("stub-response-" + (++responses));
    }

    /** Posts loaded or, for a no-fill unit, failed with code 3. */
    public static <T> void load(String what, String adUnitId, AdRequest request, AdLoadCallback<T> callback,
                                java.util.function.Supplier<T> ad) {
        log(what + ".load " + adUnitId + " " + request);
        post(() -> {
            if (noFill(adUnitId)) {
                log(what + " onAdFailedToLoad " + adUnitId);
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            } else {
                log(what + " onAdLoaded " + adUnitId);
                callback.onAdLoaded(ad.get());
            }
        });
    }

    private final String adUnitId;
    private final ResponseInfo responseInfo = newResponse();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected StubAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** Shown, impression (with its paid event), click, reward, dismissed; an ad shows once. */
    protected void present(Activity activity, RewardItem reward, OnUserEarnedRewardListener rewardListener) {
        log(getClass().getSimpleName() + ".show " + adUnitId);
        post(() -> {
            FullScreenContentCallback cb = fullScreenContentCallback;
            if (cb == null) return;
            if (shown) {
                cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            shown = true;
            log("onAdShowedFullScreenContent " + adUnitId);
            cb.onAdShowedFullScreenContent();
            log("onAdImpression " + adUnitId);
            cb.onAdImpression();
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(paid(adUnitId));
            log("onAdClicked " + adUnitId);
            cb.onAdClicked();
            if (rewardListener != null) {
                log("onUserEarnedReward " + adUnitId);
                rewardListener.onUserEarnedReward(reward);
            }
            log("onAdDismissedFullScreenContent " + adUnitId);
            cb.onAdDismissedFullScreenContent();
        });
    }
}
