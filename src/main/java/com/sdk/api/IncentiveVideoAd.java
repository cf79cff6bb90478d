/*
 * Wraps a VideoCardAd set up for incentive playback. load() builds it with the replay, learn-more,
 * skip and progress-bar controls hidden, and copies in the current request mode, wifi-only flag
 * and extra parameters. The shared loadListener then records the returned view and clears the
 * loading flag. Results reach the app's listeners through dispatchToListeners, which posts each
 * callback to the main thread keyed by an event code, and show() hands this object to
 * IncentiveVideoPlayActivity. preLoadAd() is a separate path that swaps in a new VideoCardAd with
 * a preload count and reports to its own listener, and setters only take effect if called before
 * load() or preLoadAd().
 */
package com.sdk.api;

import android.content.Context;
import android.view.View;

import com.sdk.imp.IncentiveVideoPlayActivity;
import com.sdk.utils.MainThread;

import java.util.HashMap;
import java.util.Map;

public class IncentiveVideoAd {


    private Context context;

    private String posId;
    private VideoCardAd videoCardAd;
    private View adView;
    private IncentiveVideoAdListener adListener;
    private IncentiveVideoPreLoadAdListener preLoadListener;
    private IncentiveUserBehaviorListener userBehaviorListener;


    /**
     * True from load() until either loadListener callback runs; while it is set, further load()
     * calls are ignored and show() refuses.
     */
    private boolean loading;
    private boolean mutedByDefault = false;
    /**
     * Merged into by setExtraParameters and handed to the VideoCardAd only when load() or
     * preLoadAd() runs, and only if non-empty.
     */
    private HashMap<String, String> extraParameters = new HashMap<>();

    /**
     * 请求类型
     */
    private int requestMode = Const.REQUEST_MODEL_MIX;

    /**
     * 视频是否仅支持wifi播放
     */
    public boolean videoOnlyWifi = false;



    public IncentiveVideoAd(Context context, String posId) {
        // Fails fast because both values are passed straight into every VideoCardAd this object
        // creates.
        if (context == null || posId == null) {
            throw new RuntimeException("context or posId can not be null.");
        }
        this.context = context;
        this.posId = posId;
    }

    // Event types: 1 load failed, 2 loaded, 11 preload failed, 12 preloaded
    private void dispatchToListeners(final int eventType, final int errCode, final int interval) {
        // The listener fields are read when the Runnable runs, not when the event is raised, so a
        // listener set in between still receives it, and a null listener makes the event a no-op.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                switch (eventType) {
                    case 1: {
                        if (adListener != null) {
                            adListener.onAdLoadFailed(errCode);
                        }
                        break;
                    }
                    case 2: {
                        if (adListener != null) {
                            adListener.onAdLoaded(interval);
                        }
                        break;
                    }
                    case 11: {
                        if (preLoadListener != null) {
                            preLoadListener.onAdPreLoadFailed(errCode);
                        }
                        break;
                    }
                    // For code 12 the errCode argument carries the preloaded ad count, not an
                    // error.
                    case 12: {
                        if (preLoadListener != null) {
                            preLoadListener.onAdPreLoaded(errCode);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    public boolean canShow() {
        // An ad is showable only after a load has succeeded, because adView is assigned solely in
        // loadListener.onLoadSuccess; the VideoCardAd must also report canShow.
        return (this.context == null || this.videoCardAd == null || !this.videoCardAd.canShow() || getAdView() == null) ? false : true;
    }

    public View getAdView() {
        return this.adView;
    }

    public String getPkgName() {
        return this.videoCardAd != null ? this.videoCardAd.getPkgName() : "";
    }

    public float getPrice() {
        return this.videoCardAd != null ? this.videoCardAd.getPrice() : 0.0f;
    }

    public IncentiveUserBehaviorListener getUserBehaviorListener() {
        return this.userBehaviorListener;
    }

    public VideoCardAd getVideoCardAd() {
        return this.videoCardAd;
    }

    public void load() {
        // A second call during an in-flight load returns without doing anything, so no second
        // request is issued.
        if (!this.loading) {
            this.loading = true;
            // Each load discards the previous VideoCardAd, including one created by preLoadAd.
            this.videoCardAd = new VideoCardAd(this.context, this.posId, null);
            this.videoCardAd.setVext(Const.VEXT_INCENTIVE_VIDEO);
            this.videoCardAd.setShowReplayButton(false);
            this.videoCardAd.setShowLearnMoreButton(false);
            this.videoCardAd.setShowSkipButton(false);
            this.videoCardAd.setShowProgressBar(false);
            this.videoCardAd.setRequestMode(this.requestMode);
            this.videoCardAd.setVideoOnlyWifi(this.videoOnlyWifi);
            if (this.extraParameters != null && !this.extraParameters.isEmpty()) {
                this.videoCardAd.setExtraParameters(this.extraParameters);
            }
            // Completion comes back through loadListener, which clears loading on both success and
            // failure.
            this.videoCardAd.load(this.loadListener);
        }
    }

    private VideoCardAd.VideoCardAdLoadListener loadListener = new VideoCardAd.VideoCardAdLoadListener() {
        @Override
        public void onFailed(int errCode) {
            IncentiveVideoAd.setLoading(IncentiveVideoAd.this, false);
            IncentiveVideoAd.postEvent(IncentiveVideoAd.this, 1, errCode);
        }

        @Override
        public void onLoadSuccess(View view, int interval, int delayShowTime) {
            IncentiveVideoAd.setLoading(IncentiveVideoAd.this, false);
            IncentiveVideoAd.setAdView(IncentiveVideoAd.this, view);
            // The delayShowTime value travels in the interval slot and becomes the argument of
            // onAdLoaded; the callback's own interval parameter is not forwarded.
            IncentiveVideoAd.postEventWithExtra(IncentiveVideoAd.this, 2, 0, delayShowTime);
        }
    };

    public static void postEventWithExtra(IncentiveVideoAd incentiveVideoAd, int event, int errCode, int extra) {
        incentiveVideoAd.dispatchToListeners(event, errCode, extra);
    }

    /**
     * Returns the value it stored, e.g. setLoading(ad, false) returns false.
     */
    public static boolean setLoading(IncentiveVideoAd incentiveVideoAd, boolean loading) {
        incentiveVideoAd.loading = loading;
        return loading;
    }

    public static View setAdView(IncentiveVideoAd incentiveVideoAd, View adView) {
        incentiveVideoAd.adView = adView;
        return adView;
    }

    public static void postEvent(IncentiveVideoAd incentiveVideoAd, int event, int errCode) {
        incentiveVideoAd.dispatchToListeners(event, errCode, 0);
    }

    public void preLoadAd(int count, IncentiveVideoPreLoadAdListener listener) {
        this.preLoadListener = listener;
        // Replaces videoCardAd without touching the loading flag or adView, and applies none of
        // the control, request-mode or wifi options that load() sets.
        this.videoCardAd = new VideoCardAd(this.context, this.posId, null);
        this.videoCardAd.setPreloadCount(count);
        this.videoCardAd.setVext(Const.VEXT_INCENTIVE_VIDEO);
        if (this.extraParameters != null && !this.extraParameters.isEmpty()) {
            this.videoCardAd.setExtraParameters(this.extraParameters);
        }
        this.videoCardAd.preload(new VideoCardAd.VideoCardAdPreloadListener() {
            @Override
            public void onFailed(int errCode) {
                postEvent(IncentiveVideoAd.this, 11, errCode);
            }

            @Override
            public void onLoadSuccess(int preloadedAdCount) {
                // The preloaded count is sent as event 12 in the errCode position and ends up as
                // the argument of onAdPreLoaded.
                postEvent(IncentiveVideoAd.this, 12, preloadedAdCount);
            }
        });
    }

    public void setExtraParameters(Map<String, String> params) {
        // Existing keys are overwritten; a null or empty map is ignored.
        if (params != null && !params.isEmpty() && this.extraParameters != null) {
            this.extraParameters.putAll(params);
        }
    }

    public void setIncentiveVideoAdListener(IncentiveVideoAdListener listener) {
        this.adListener = listener;
        // Also passed to IncentiveVideoPlayActivity through a static setter, so the listener is
        // held there as well as on this instance.
        IncentiveVideoPlayActivity.setVideoAdListener(listener);
    }

    public void setMutedByDefault(boolean muted) {
        this.mutedByDefault = muted;
    }

    public void setRequestMode(int mode) {
        this.requestMode = mode;
    }

    public void setUserBehaviorListener(IncentiveUserBehaviorListener listener) {
        this.userBehaviorListener = listener;
    }

    public void setVideoOnlyWifi(boolean onlyWifi) {
        this.videoOnlyWifi = onlyWifi;
    }

    public boolean show() {
        // Returns false while a load is pending or before one has succeeded; otherwise returns the
        // result of launching the player, which receives this object and the muted default.
        if (this.loading || !canShow() || this.videoCardAd == null) {
            return false;
        }
        return IncentiveVideoPlayActivity.launchPlayer(this.context, this, this.mutedByDefault);
    }

    public static IncentiveVideoPreLoadAdListener getPreLoadListener(IncentiveVideoAd incentiveVideoAd) {
        return incentiveVideoAd.preLoadListener;
    }

    public static IncentiveVideoAdListener getAdListener(IncentiveVideoAd incentiveVideoAd) {
        return incentiveVideoAd.adListener;
    }

    public interface IncentiveUserBehaviorListener {
        void onVideoClicked();
    }

    public interface IncentiveVideoAdListener {
        void onAdLoadFailed(int errCode);

        void onAdLoaded(int delayShowTime);

        void onAdShow();

        void onFinished();

        void onViewShowFail(String info);
    }

    public interface IncentiveVideoPreLoadAdListener {
        void onAdPreLoadFailed(int errCode);

        void onAdPreLoaded(int count);
    }
}
