/*
 * Loads one VAST video card ad for a placement and gives the caller either a bound card view (LOAD
 * mode) or just prefetched material (PRELOAD mode, up to mPreloadCount ads). load and preload pass
 * checkLoadPrerequisites, then startLoadingAd moves mLoadState to LOADING_AD, arms a timeout Timer
 * and sends an AdLoadRequest. The returned list is trimmed by isAdValid and the optional package
 * filter, and loadMaterialForNext pops ads one at a time through AdLoader until one binds to a
 * horizontal or vertical card view or the list is used up. loadCommonAd skips the request and
 * fetches material for a single given ad. Outcomes end in notifyLoadSuccess, notifyPreloadSuccess
 * or handleError, which cancel the timer, respect mCancelled, report an event and post the
 * listener call to the main thread; afterwards playback events return through the
 * createBrandListener wrapper.
 */
package com.sdk.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.sdk.imp.AdControlView;
import com.sdk.imp.AdLoader;
import com.sdk.imp.AdMaterial;
import com.sdk.imp.AdSession;
import com.sdk.imp.AdViewConfig;
import com.sdk.imp.HorizontalVideoCardView;
import com.sdk.imp.VerticalVideoCardView;
import com.sdk.imp.cache.ImageDataHelper;
import com.sdk.imp.g.AdListResult;
import com.sdk.imp.g.AdLoadRequest;
import com.sdk.imp.report.AdReporter;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.internal.loader.AdExpireCache;
import com.sdk.utils.MainThread;
import com.sdk.utils.NetworkUtils;
import com.sdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sdk.utils.StringUtils;

public class VideoCardAd {

    // Scale Type

    public static final int SCALE_CENTER_INSIDE = 1;
    /**
     * Either scale constant is meant for setVideoScaleType, which stores the int in
     * mViewConfig.scaleType without checking its range.
     */
    public static final int SCALE_CENTER_CROP = 2;

    private Context mContext;
    private String mPosId;
    private VideoCardAdLoadListener mLoadListener;
    private VideoCardAdPreloadListener mPreloadListener;

    private BrandVideoCardAdListener mSplashListener;
    private LoadMode mLoadMode;
    /**
     * Start times for load and preload; handleError and the notify methods subtract them from the
     * current time to report how long each attempt took.
     */
    private long mLoadStartTime;
    private long mPreloadStartTime;
    /**
     * The card view bound by the last successful LOAD; every control and getter method below
     * checks it for null, so they do nothing or return null before a load succeeds and after
     * destroy.
     */
    private AdControlView mControlView;
    /**
     * The ad being shown; getters, canShow and every doReport call read it, so reports sent before
     * a bind carry whatever ad was set earlier, or null.
     */
    private AdData mStripAd;
    private AdMaterial mVastModel;

    // ad list load

    private String mPkgNameFilter;
    /**
     * Set by the timeout task after it reports error 131; once true, later success or failure
     * callbacks are dropped so the caller never hears twice.
     */
    private boolean mCancelled;
    private long mAdListStartTime;
    /**
     * Advanced through the LoadState values by the request and material callbacks; startLoadingAd
     * and isLoading compare it by priority.
     */
    private LoadState mLoadState;
    private int requestMode = Const.REQUEST_MODEL_MIX;

    /**
     * Merged from setExtraParameters and sent with each ad request; entries are never removed, so
     * they persist across requests made by this instance.
     */
    private Map<String, String>  extraParameters = new HashMap<String, String>();

    /**
     * Shared failure callback; handleError picks the load or preload listener by mLoadMode and
     * always invokes it on the main thread.
     */
    public static interface ErrorCallback {
        public void onFailed(int errorcode);
    }

    /**
     * index is 1, or 0 when the ad's show count exceeds its maximum, as computed in the material
     * callbacks; templateType comes from the bound ad.
     */
    public static interface VideoCardAdLoadListener extends ErrorCallback {
        /**
         * 开屏加载成功 {@link VideoCardAd#load(VideoCardAdLoadListener)}
         * @param adView
         */
        public void onLoadSuccess(View adView, int index, int templateType);
    }

    public static interface VideoCardAdPreloadListener extends ErrorCallback {
        /**
         * 开屏预加载成功 {@link VideoCardAd#preload(VideoCardAdPreloadListener)}
         * @param preloadedAdCount
         */
        public void onLoadSuccess(int preloadedAdCount);
    }

    /**
     * Implemented by the host; createBrandListener wraps it so that each event is reported before
     * being forwarded.
     */
    public static interface BrandVideoCardAdListener {
        public void onImpression();
        public void onFinished();
        public void onLearnMore(String clickUrl);
        public void onSkip();
        public void onReplay();
        public void onKeyPercentProgress(float percent);
    }

    /**
     * Chosen by the entry method; it decides which listener handleError uses, which report events
     * fire and whether material loading stops after one bound view or after mPreloadCount
     * successes.
     */
    public enum LoadMode {
        /**
         * For {@link #load(VideoCardAdLoadListener)}
         */
        LOAD,

        /**
         * For {@link #preload(VideoCardAdPreloadListener)}
         */
        PRELOAD
    }

    /**
     * 广告填充流程
     *             LOADING_AD   (取pick广告)
     * IDLE ->
     *             AD_LOADED   (pick成功)
     * IDLE ->
     *             ERROR       (pick失败)
     *
     *             LOADING_MATERIAL  (取物料)
     * AD_LOADED ->
     *             MATERIAL_LOADED   (取物料成功)
     *
     *             READY   (拿缓存机会)
     * MATERIAL_LOADED ->
     *             ERROR   (失败，找下一条广告)
     */
    public static enum LoadState {

        /**
         * 初始
         */
        IDLE(0),
        /**
         * 取pick广告中
         */
        LOADING_AD(1),
        /**
         * pick广告成功
         */
        AD_LOADED(2),
        /**
         * 取物料中
         */
        LOADING_MATERIAL(3),
        /**
         * 物料成功
         */
        MATERIAL_LOADED(4),
        /**
         * 填充成功了，就差下发
         */
        READY(5),
        /**
         * 错误
         */
        ERROR(6);

        /**
         * priority orders the states so that a larger number means further along the fill flow,
         * with ERROR highest.
         */
        private LoadState(int priority) {
            this.priority = priority;
        }

        private int priority;

        /**
         * The argument order is (new, old): true when newState has a strictly higher priority than
         * oldState, or oldState is null; for example (LOADING_AD, IDLE) gives 1 > 0, true.
         */
        public static boolean isTransitionAllowed(LoadState newState,
                                                               LoadState oldState) {
            return newState.allowsTransitionTo(oldState);
        }

        /**
         * Compares only priorities, so any state may follow any lower one, including IDLE straight
         * to ERROR; equal states are never allowed.
         */
        private boolean allowsTransitionTo(LoadState state) {
            return state == null || priority > state.priority;
        }
    }

    /**
     * Counts successful material fetches across the whole instance; PRELOAD compares it to
     * mPreloadCount and reports it to the preload listener.
     */
    private int     mLoadedAdCount = 0;
    /**
     * Guarded by the synchronized cancelTimeoutTask because the TimerTask thread and the callback
     * threads both clear it.
     */
    private Timer   mTimeoutTimer;
    /**
     * Number of materials PRELOAD tries to fetch before it reports success; default 1.
     */
    private int     mPreloadCount = 1;
    private boolean mVideoOnlyWifi = false;
    /**
     * Only positive values are accepted by setAdShowTime; read back by the card view through
     * getAdShowTime.
     */
    private int     adShowTime = 5;
    private boolean clientHandleClickThrough = false;
    private boolean skipEnabled = true;
    /**
     * Sent as the maximum list size in every AdLoadRequest.
     */
    private int     maxAdCount = 20;
    /**
     * Collects the setShow* toggles and the scale type; the same object is passed to each card
     * view built in the material callbacks.
     */
    private AdViewConfig mViewConfig = new AdViewConfig();
    /**
     * Set on the first impression and never cleared, so canShow returns false for this instance
     * afterwards.
     */
    private boolean mImpressed = false;
    private boolean mClickMp4ToLandingPage = false;
    private float   mVideoAspectRatio = 0f;

    //视频媒体拉取黑名单

    private boolean isHorizontalVideoForbidden = false;
    private boolean isVerticalVideoForbidden = false;

    /**
     * When it equals Const.VEXT_INCENTIVE_VIDEO, startLoadingAd adds reward=1 to the request
     * parameters.
     */
    private int vext = 0;

    /**
     * Starts in LOAD mode and IDLE state; IDLE is set only here, so startLoadingAd accepts a
     * single ad-list request per instance and later calls report error 119.
     */
    public VideoCardAd(Context context, String posId, BrandVideoCardAdListener listener) {
        mLoadMode = LoadMode.LOAD;
        mCancelled = false;
        mLoadState = LoadState.IDLE;
        mContext = context;
        mPosId = posId;
        mSplashListener = listener;
        // Forces the stored expiry for this placement's key to 3600: the value is read with 3600
        // as the default and rewritten only when it differs.
        if (!TextUtils.isEmpty(posId)) {
            String expireKey = StringUtils.concat(posId, "_posid_expire_def_time");
            long expire = AdExpireCache.getExpireTime(expireKey, 3600L);
            if (expire != 3600L) {
                AdExpireCache.setExpireTime(expireKey, 3600L);
            }
        }
        // The image cache is initialised off the calling thread the first time any instance is
        // created; the flag check avoids repeating it.
        if (!ImageDataHelper.initialized) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    ImageDataHelper.init(mContext);
                }
            });
        }
    }

    /**
     * 加载开屏广告
     */
    public void load(VideoCardAdLoadListener listener) {
        // These checks run before mLoadMode and mLoadListener are assigned, so handleError routes
        // errors 115 and 127 through the previously set mode and listener, which on a fresh
        // instance is null, and no callback is posted.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            handleError(115);
            return;
        }

        if (Build.VERSION.SDK_INT < 14) {
            handleError(127);
            return;
        }

        // mCancelled is reset here so that an instance whose earlier attempt timed out can deliver
        // callbacks again.
        mLoadMode = LoadMode.LOAD;
        mCancelled = false;
        mLoadListener = listener;
        mLoadStartTime = System.currentTimeMillis();
        doReport(Const.Event.BS_LOAD, 0, 0);

        // checkLoadPrerequisites reports error 129 itself when the placement id or context is
        // missing.
        if (checkLoadPrerequisites()) {
            startLoadingAd();
    }

    }

    /**
     * 加载泛用型VideoCardAd
     * @param showAd
     * @param listener
     */
    public void loadCommonAd(final AdData showAd, VideoCardAdLoadListener listener) {
        // Unlike load, the listener and placement id (taken from the ad) are stored before the
        // checks, so errors 115 and 127 reach this listener; mPosId changes for every later
        // report.
        mStripAd = showAd;
        mLoadMode = LoadMode.LOAD;
        mLoadListener = listener;
        mPosId = mStripAd.getPosId();
        mLoadStartTime = System.currentTimeMillis();
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            handleError(115);
            return;
        }

        if (Build.VERSION.SDK_INT < 14) {
            handleError(127);
            return;
        }
        doReport(Const.Event.BS_LOAD, 0, 0);

        // This path sends no ad request and starts no timeout timer, and mLoadState stays as it
        // was until a view binds.
        if (checkLoadPrerequisites()) {
            // showAds is always null here, so whenever a fallback is needed it resolves to
            // loadMaterialForNext(null), which reports error 124.
            final List<AdData> showAds = null;
            AdLoader.loadMaterial(VideoCardAd.this, mContext, showAd, new AdLoader.AdLoadCallback() {
                @Override
                public void onSuccess(HashMap<String, String> params, AdMaterial vastModel) {
                    // Counted on every successful fetch, even when binding later fails.
                    mLoadedAdCount ++;
                    switch (mLoadMode) {
                        case LOAD:
                            BrandVideoCardAdListener listener = createBrandListener();
                            Context context = mContext;
                            VideoCardAd videoCardAd = VideoCardAd.this;
                            AdViewConfig viewConfig = mViewConfig;
                            String pkgNameFilter = mPkgNameFilter;
                            AdControlView adView = null;
                            // bind the ad to the card view that matches its video type
                            if (context != null && videoCardAd != null && showAd != null && params != null
                                    && listener != null && showAd.getAdType() == Const.APP_SHOW_TYPE_STYLE_VAST) {
                                // The orientation follows the show counters: showCount >=
                                // maxShowCount selects the horizontal card, otherwise the vertical
                                // one; bindAd returning false leaves adView null.
                                if (showAd.getShowCount() >= showAd.getMaxShowCount()) {
                                    HorizontalVideoCardView horizontalView = new HorizontalVideoCardView(context, viewConfig);
                                    horizontalView.setBrandListener(listener);
                                    if (horizontalView.bindAd(videoCardAd, videoCardAd.getPosId(), showAd, params,
                                            vastModel, pkgNameFilter)) {
                                        adView = horizontalView;
                                    }
                                } else {
                                    VerticalVideoCardView verticalView = new VerticalVideoCardView(context, viewConfig);
                                    verticalView.setBrandListener(listener);
                                    if (verticalView.bindAd(videoCardAd, videoCardAd.getPosId(), showAd, params,
                                            vastModel, pkgNameFilter)) {
                                        adView = verticalView;
                                    }
                                }
                            }
                            // mControlView and mVastModel are overwritten even when binding
                            // failed, so a failed bind clears any previous view reference.
                            mControlView = adView;
                            mVastModel = vastModel;
                            if (adView != null) {
                                mLoadState = LoadState.MATERIAL_LOADED;
                                mStripAd = showAd;
                                // Example: showCount 4, max 3 gives index 0; showCount 3, max 3
                                // uses the horizontal view but keeps index 1; showCount 1 gives a
                                // vertical view with index 1.
                                int adType = 1;
                                if (showAd.getShowCount() > showAd.getMaxShowCount()) {
                                    adType = 0;
                                }
                                notifyLoadSuccess(VideoCardAd.this, adView, adType, mStripAd.getTemplateType());
                            } else {
                                if (showAds != null && showAds.isEmpty()) {
                                    handleError(124);
                                } else {
                                    loadMaterialForNext(showAds);
                                }
                            }
                            break;

                        // In PRELOAD no view is built; with a null list the count is compared with
                        // mPreloadCount, so the default of 1 succeeds on this first fetch.
                        case PRELOAD:
                            if (showAds != null && showAds.isEmpty()) {
                                notifyPreloadSuccess(VideoCardAd.this);
                            } else {
                                if (mLoadedAdCount >= mPreloadCount) {
                                    notifyPreloadSuccess(VideoCardAd.this);
                                } else {
                                    loadMaterialForNext(showAds);
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onFailed(InternalAdError error) {
                    // Abandon reports for material failures are sent only while on Wi-Fi.
                    if (NetworkUtils.isWifiConnected(mContext)) {
                        reportAbandonedAd(showAd);
                    }
                    switch (mLoadMode) {
                        case LOAD:
                            if (showAds != null && showAds.isEmpty()) {
                                // last ad return no material
                                mLoadState = LoadState.ERROR;
                                handleError(error.getErrorCode());
                            } else {
                                loadMaterialForNext(showAds);
                            }
                            break;

                        case PRELOAD:
                            if (showAds != null && showAds.isEmpty()) {
                                // last ad return no material
                                if (mLoadedAdCount > 0) {
                                    notifyPreloadSuccess(VideoCardAd.this);
                                } else {
                                    handleError(error.getErrorCode());
                                }
                            } else {
                                loadMaterialForNext(showAds);
                            }
                            break;
                    }
                }
            });
        }
    }

    public void setVideoOnlyWifi(boolean videoOnlyWifi) {
        mVideoOnlyWifi = videoOnlyWifi;
    }

    /**
     * Returns the session from the bound view, or null before a successful load or after destroy.
     */
    public AdSession getVastAgent() {
        return mControlView != null ? mControlView.vastAgent() : null;
    }

    /**
     * 预加载开屏，在需要用时{@link #load(VideoCardAdLoadListener)}
     */
    public void preload(VideoCardAdPreloadListener listener) {
        // As in load, these early errors use whatever mode and listener were set before this call.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            handleError(115);
            return;
        }

        if (Build.VERSION.SDK_INT < 14) {
            handleError(127);
            return;
        }

        // mCancelled is not reset here, unlike load.
        mLoadMode = LoadMode.PRELOAD;
        mPreloadListener = listener;
        mPreloadStartTime = System.currentTimeMillis();
        doReport(Const.Event.BS_PRELOAD, 0, 0);

        if (checkLoadPrerequisites()) {
            startLoadingAd();
        }
    }



    /**
     * 是否显示倒计时按钮
     */
    public void setShowCountDownView(boolean show) {
        // Each setShow* toggle writes into the shared mViewConfig; values set before the material
        // callback are already in the config object that the new card view receives.
        mViewConfig.countDownView.visible = show;
    }

    /**
     * 是否显示"了解详情"按钮
     */
    public void setShowLearnMoreButton(boolean show) {
        mViewConfig.learnMore.visible = show;
    }

    /**
     * 是否显示静音按钮
     */
    public void setShowMuteButton(boolean show) {
        mViewConfig.mute.visible = show;
    }

    /**
     * 是否显示进度条
     */
    public void setShowProgressBar(boolean show) {
        mViewConfig.progressBar.visible = show;
    }

    /**
     * 是否显示重播按钮
     */
    public void setShowReplayButton(boolean show) {
        mViewConfig.replay.visible = show;
    }

    /**
     * 是否显示跳过按钮
     */
    public void setShowSkipButton(boolean show) {
        mViewConfig.skip.visible = show;
    }

    /**
     * 是否显示"广告"字样
     */
    public void setShowSponsoredView(boolean show) {
        mViewConfig.sponsored.visible = show;
    }

    public void setVideoScaleType(int scaleType) {
        mViewConfig.scaleType = scaleType;
    }

    /**
     * Values of zero or below are ignored and the previous time is kept; returns this for
     * chaining.
     */
    public VideoCardAd setAdShowTime(int adShowTime) {
        if (adShowTime > 0) {
            this.adShowTime = adShowTime;
        }
        return this;
    }

    public void setClientHandleClickThrough(boolean handleClick) {
        clientHandleClickThrough = handleClick;
    }

    public boolean isClientHandleClickThrough() {
        return clientHandleClickThrough;
    }

    public boolean getVideoOnlyWifi() {
        return mVideoOnlyWifi;
    }

    public int getAppShowType() {
        if (mStripAd != null) {
            return mStripAd.getAdType();
        }
        return 0;
    }

    public String getPkgName() {
        if (mStripAd != null) {
            return mStripAd.getPkgName();
        }
        return "";
    }

    public String getExtension() {
        if (mStripAd == null) {
            return "";
        } else {
            return mStripAd.getExtension();
        }
    }

    public float getPrice() {
        if (mStripAd != null) {
            return mStripAd.getPrice();
        }
        return 0f;
    }

    /**
     * 开屏是否可跳过，default : true
     */
    public void setSkipEnabled(boolean enabled) {
        this.skipEnabled = enabled;
    }

    public boolean isSkipEnabled() {
        return skipEnabled;
    }

    /**
     * True only for states strictly between IDLE and READY: priority must be above 0 and below 5,
     * so LOADING_AD, AD_LOADED, LOADING_MATERIAL and MATERIAL_LOADED count, while IDLE, READY and
     * ERROR do not.
     */
    public boolean isLoading() {
        if (LoadState.isTransitionAllowed(mLoadState, LoadState.IDLE)
                && LoadState.isTransitionAllowed(LoadState.READY,
                mLoadState)) {
            return true;
        }
        return false;
    }
    /**
     * Synchronized because the timer's own task and the load callbacks may call it concurrently;
     * nulling the field makes later calls no-ops.
     */
    private synchronized void cancelTimeoutTask() {
        if (mTimeoutTimer != null) {
            mTimeoutTimer.purge();
            mTimeoutTimer.cancel();
            mTimeoutTimer = null;
        }
    }

    /**
     * Stored for getVideoAspectRatio and also pushed to an already bound view, so it works before
     * or after load.
     */
    public void setVideoAspectRatio(float aspect) {
        mVideoAspectRatio = aspect;
        if (mControlView != null) {
            mControlView.setVideoAspectRatio(aspect);
        }
    }

    /**
     * Null or empty maps are ignored; keys already present are overwritten by the new values.
     */
    public void setExtraParameters(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            if (extraParameters != null) {
                extraParameters.putAll(params);
            }
        }
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    /**
     * Fails with error 129 when the placement id is empty or the context is null.
     */
    private boolean checkLoadPrerequisites() {
        if (!TextUtils.isEmpty(mPosId) && mContext != null) {
            return true;
        }
        handleError(129);
        return false;
    }

    /**
     * The network is checked again because this method can be entered later than the public
     * checks.
     */
    private void startLoadingAd() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            handleError(115);
            return;
        }

        // Any state above IDLE, including READY and ERROR, rejects the request with error 119, so
        // only the first request on an instance goes through.
        if (LoadState.isTransitionAllowed(mLoadState, LoadState.IDLE)) {
            handleError(119);
            return;
        }

        mLoadState = LoadState.LOADING_AD;

        mAdListStartTime = System.currentTimeMillis();
        doReport(Const.Event.LOAD_PICKS_AD_START, 0, 0);

        // Clears any leftover timer before arming a new one, so at most one timeout is pending.
        cancelTimeoutTask();

        // When the timeout fires first, it reports 131 and only then sets mCancelled, in that
        // order, so this error is delivered and every later notification is suppressed.
        mTimeoutTimer = new Timer();
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelTimeoutTask();
                handleError(131);
                mCancelled = true;
            }
        }, AdSdk.getLoadVideoTimeOut());

        AdLoadRequest request = new AdLoadRequest(mPosId);
        request.setRequestMode(requestMode);
        request.setMaxAdCount(maxAdCount);

        // The reward entry is written into the shared map and stays there for later requests from
        // this instance.
        if(vext == Const.VEXT_INCENTIVE_VIDEO){
            if(extraParameters != null){
                extraParameters.put("reward", "1");
            }
        }

        if(extraParameters != null && !extraParameters.isEmpty()){
            request.setExtraParameters(extraParameters);
        }

        // Only the preload flag differs between modes at request time; the rest of the request is
        // built the same way.
        if (mLoadMode == LoadMode.PRELOAD) {
            request.setPreload(true);
        }

        request.setLoadListener(new AdLoadRequest.AdLoadListener() {
            @Override
            public void onAdLoaded(AdListResult result) {
                // A non-empty result still has to survive filtering below before material loading
                // starts.
                mLoadState = LoadState.AD_LOADED;

                // Copied into a new list because the filters and loadMaterialForNext remove
                // entries in place.
                ArrayList<AdData> showAds = new ArrayList<AdData>(result.getAds());

                if (showAds.isEmpty()) {
                    handleError(124);
                    return;
                }

                // The success report covers only the ad-list request; an empty list above reports
                // error 124 without this event.
                doReport(Const.Event.LOAD_PICKS_AD_SUCCESS, 0, System.currentTimeMillis() - mAdListStartTime);

                // first filter invalid ads

                showAds = filterInvalidAds(VideoCardAd.this, showAds);

                // Package filtering runs only when a filter string was supplied through the
                // two-argument load or preload.
                if (mPkgNameFilter != null && !mPkgNameFilter.isEmpty()){
                    showAds = filterAdsByApp(showAds);
                }

                // All ads removed by the filters is reported as pick failure 108 to the reporter
                // and 120 to the caller.
                if (showAds.isEmpty()) {
                    doReport(Const.Event.LOAD_PICKS_AD_FAIL, 108,
                        System.currentTimeMillis() - mAdListStartTime);
                    handleError(120);
                    return;
                }

                // load material

                loadMaterialForNext(showAds);
            }

            @Override
            public void onFailed(AdListResult result) {
                // A failed request ends in ERROR, and its error code is passed both to the report
                // and to the listener.
                mLoadState = LoadState.ERROR;
                doReport(Const.Event.LOAD_PICKS_AD_FAIL, result.getErrorCode(),
                        System.currentTimeMillis() - mAdListStartTime);
                handleError(result.getErrorCode());
            }
        });

        request.load();
    }

    /**
     * Static but works on the given instance: each ad failing isAdValid is reported as abandoned
     * and removed from the same list, which is then returned.
     */
    public static ArrayList<AdData> filterInvalidAds(VideoCardAd videoCard, ArrayList<AdData> ads) {
        LoadMode loadMode = videoCard.mLoadMode;
        boolean isPreload = loadMode == LoadMode.PRELOAD;
        Iterator<AdData> it = ads.iterator();
        while (it.hasNext()) {
            AdData ad = it.next();
            if (!videoCard.isAdValid(ad)) {
                videoCard.reportAbandonedAd(ad);
                it.remove();
            }
        }
        return ads;
    }


    /**
     * Only VAST ads pass; the video URL must be non-empty and the matching orientation must not be
     * forbidden.
     */
    private boolean isAdValid(AdData ad) {
        if (ad == null) {
            return false;
        }
        if (ad.getAdType() == Const.APP_SHOW_TYPE_STYLE_VAST) {
            // Uses the same showCount >= maxShowCount test that later picks the horizontal view,
            // so a forbidden orientation is dropped before any material is fetched.
            if (ad.getShowCount() >= ad.getMaxShowCount()) {
                return !TextUtils.isEmpty(ad.getVideoUrl()) && !isHorizontalVideoForbidden;
            } else {
                return !TextUtils.isEmpty(ad.getVideoUrl()) && !isVerticalVideoForbidden;
            }
        }
        return false;
    }

    /**
     * 取下一条广告的物料
     */
    private void loadMaterialForNext(List<AdData> showAds) {
        // The state is set before the empty check, so an exhausted list ends in LOADING_MATERIAL
        // while error 124 is reported.
        mLoadState = LoadState.LOADING_MATERIAL;
        if (showAds == null || showAds.isEmpty()) {
            handleError(124);
            return;
        }
        // Removes the head of the list, so each retry through the callbacks moves on to the next
        // ad; the list shrinks by one per attempt.
        final AdData showAd = showAds.remove(0);
        AdLoader.loadMaterial(VideoCardAd.this, mContext, showAd, new AdLoader.AdLoadCallback() {
            @Override
            public void onSuccess(HashMap<String, String> params, AdMaterial vastModel) {
                // Counted before the mode switch, so PRELOAD sees the updated total.
                mLoadedAdCount ++;
                switch (mLoadMode) {
                    case LOAD:
                        BrandVideoCardAdListener listener = createBrandListener();
                        Context context = mContext;
                        VideoCardAd videoCardAd = VideoCardAd.this;
                        AdViewConfig viewConfig = mViewConfig;
                        String pkgNameFilter = mPkgNameFilter;
                        AdControlView adView = null;
                        // bind the ad to the card view that matches its video type
                        if (context != null && videoCardAd != null && showAd != null && params != null
                                && listener != null && showAd.getAdType() == Const.APP_SHOW_TYPE_STYLE_VAST) {
                            // Example: showCount 2 and maxShowCount 2 selects the horizontal view;
                            // showCount 0 and maxShowCount 2 selects the vertical one.
                            if (showAd.getShowCount() >= showAd.getMaxShowCount()) {
                                HorizontalVideoCardView horizontalView = new HorizontalVideoCardView(context, viewConfig);
                                horizontalView.setBrandListener(listener);
                                if (horizontalView.bindAd(videoCardAd, videoCardAd.getPosId(), showAd, params,
                                        vastModel, pkgNameFilter)) {
                                    adView = horizontalView;
                                }
                            } else {
                                VerticalVideoCardView verticalView = new VerticalVideoCardView(context, viewConfig);
                                verticalView.setBrandListener(listener);
                                if (verticalView.bindAd(videoCardAd, videoCardAd.getPosId(), showAd, params,
                                        vastModel, pkgNameFilter)) {
                                    adView = verticalView;
                                }
                            }
                        }
                        // A failed bind still replaces mControlView and mVastModel, which clears
                        // the earlier references.
                        mControlView = adView;
                        mVastModel = vastModel;
                        if (adView != null) {
                            mLoadState = LoadState.MATERIAL_LOADED;
                            mStripAd = showAd;
                            // Index 0 only when showCount is strictly greater than maxShowCount,
                            // so the equal case gets a horizontal view with index 1.
                            int adType = 1;
                            if (showAd.getShowCount() > showAd.getMaxShowCount()) {
                                adType = 0;
                            }
                            notifyLoadSuccess(VideoCardAd.this, adView, adType, mStripAd.getTemplateType());
                        } else {
                            // A bind failure on the last ad reports 124; otherwise the next ad is
                            // tried, recursing through this method until the list empties.
                            if (showAds != null && showAds.isEmpty()) {
                                handleError(124);
                            } else {
                                loadMaterialForNext(showAds);
                            }
                        }
                        break;

                    // Example with mPreloadCount 2 and three ads: first success gives count 1 and
                    // fetches the next; second success gives count 2 and reports success with 2
                    // left unused in the list.
                    case PRELOAD:
                        if (showAds != null && showAds.isEmpty()) {
                            notifyPreloadSuccess(VideoCardAd.this);
                        } else {
                            // A preload count of 0 also succeeds here, since 1 >= 0.
                            if (mLoadedAdCount >= mPreloadCount) {
                                notifyPreloadSuccess(VideoCardAd.this);
                            } else {
                                loadMaterialForNext(showAds);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailed(InternalAdError error) {
                // The failed ad is reported as abandoned only on Wi-Fi; the next ad is still tried
                // on any network.
                if (NetworkUtils.isWifiConnected(mContext)) {
                    reportAbandonedAd(showAd);
                }
                switch (mLoadMode) {
                    case LOAD:
                        // Only when no ads remain does a LOAD failure become final, reporting the
                        // material error code.
                        if (showAds != null && showAds.isEmpty()) {
                            // last ad return no material
                            mLoadState = LoadState.ERROR;
                            handleError(error.getErrorCode());
                        } else {
                            loadMaterialForNext(showAds);
                        }
                        break;
                    case PRELOAD:
                        if (showAds != null && showAds.isEmpty()) {
                            // last ad return no material
                            if (mLoadedAdCount > 0) {
                                // Preload counts as successful if any earlier ad produced
                                // material, even though the last one failed.
                                notifyPreloadSuccess(VideoCardAd.this);
                            } else {
                                handleError(error.getErrorCode());
                            }
                        } else {
                            loadMaterialForNext(showAds);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Static entry shared by both material paths; cancels the timer first so a late timeout cannot
     * fire after success.
     */
    public static void notifyLoadSuccess(final VideoCardAd videoCardAd, final View adView, final int index, final int templateType) {
        videoCardAd.cancelTimeoutTask();
        // After a timeout the bound view is not delivered, and the state stays unchanged.
        if (videoCardAd.mCancelled) {
            return;
        }

        // READY is the state isLoading treats as finished, so the instance stops reporting itself
        // as loading.
        videoCardAd.mLoadState = LoadState.READY; // load success
        videoCardAd.doReport(Const.Event.BS_LOAD_SUCCESS, 0, System.currentTimeMillis() - videoCardAd.mLoadStartTime);

        if (videoCardAd.mLoadListener != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the posted task because destroy may clear the listener
                    // between post and run.
                    if (videoCardAd.mLoadListener != null) {
                        videoCardAd.mLoadListener.onLoadSuccess(adView, index, templateType);
                    }
                }
            });
        }
    }

    /**
     * Same sequence as notifyLoadSuccess but reports the preload event and hands over
     * mLoadedAdCount instead of a view.
     */
    public static void notifyPreloadSuccess(final VideoCardAd videoCardAd) {
        videoCardAd.cancelTimeoutTask();
        if (videoCardAd.mCancelled) {
            return;
        }

        videoCardAd.mLoadState = LoadState.READY; // load success
        videoCardAd.doReport(Const.Event.BS_PRELOAD_SUCCESS, 0,
                System.currentTimeMillis() - videoCardAd.mPreloadStartTime);

        if (videoCardAd.mPreloadListener != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCardAd.mPreloadListener != null) {
                        videoCardAd.mPreloadListener.onLoadSuccess(videoCardAd.mLoadedAdCount);
                    }
                }
            });
        }
    }

    /**
     * Central failure path: cancels the timer, skips everything once cancelled, reports the fail
     * event for the current mode with its elapsed time, then posts onFailed to the main thread.
     */
    private void handleError(final int errorcode) {
        cancelTimeoutTask();
        // The timeout sets mCancelled only after its own handleError call, so its 131 error passes
        // this check and later errors do not.
        if (mCancelled) {
            return;
        }

        ErrorCallback callback = null;
        switch (mLoadMode) {
            case LOAD:
                callback = mLoadListener;
                doReport(Const.Event.BS_LOAD_FAIL, errorcode, System.currentTimeMillis() - mLoadStartTime);
                break;
            case PRELOAD:
                callback = mPreloadListener;
                doReport(Const.Event.BS_PRELOAD_FAIL, errorcode, System.currentTimeMillis() - mPreloadStartTime);
                break;
        }
        if (callback != null) {
            final ErrorCallback pending = callback;
            // The callback is captured in a final local before posting, so a destroy after this
            // point does not stop the pending onFailed.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (pending != null) {
                        pending.onFailed(errorcode);
                    }
                }
            });
        }
    }

    /**
     * Sends empty video length and URL so that every report carries both keys.
     */
    public void doReport(Const.Event event, int errorcode, long costtime) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("video_length", "");
        params.put("video_url", "");
        AdReporter.report(event, mStripAd, mPosId, errorcode, costtime, params);
    }

    /**
     * Variant for events that know the video; the length is sent as its decimal text.
     */
    public void doReport(final Const.Event event, final int errorcode, final long costtime,
                         final long videoLength, final String videoUrl) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("video_length", String.valueOf(videoLength));
        params.put("video_url", videoUrl);
        AdReporter.report(event, mStripAd, mPosId, errorcode, costtime, params);
    }

    /**
     * Runs asynchronously and uses the ad's own placement id, which can differ from mPosId.
     */
    private void reportAbandonedAd(final AdData adData) {
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                AdReporter.reportStatus(adData.getPosId(), adData, AdStatus.ABANDON);
            }
        });
    }

    /**
     * Each bound view receives a new wrapper that reports the event with a fixed code and then
     * forwards it to the host listener if one is set.
     */
    private BrandVideoCardAdListener createBrandListener() {

        return new BrandVideoCardAdListener() {
            @Override
            public void onImpression() {
                // Setting mImpressed here is what makes canShow return false after the first
                // impression.
                mImpressed = true;
                doReport(Const.Event.BS_IMPRESSION, 1304, 0);
                if (mSplashListener != null) {
                    mSplashListener.onImpression();
                }
            }

            @Override
            public void onFinished() {
                doReport(Const.Event.BS_FINISHED, 1305, 0);
                if (mSplashListener != null) {
                    mSplashListener.onFinished();
                }
            }

            @Override
            public void onLearnMore(String clickUrl) {
                doReport(Const.Event.BS_LEARN_MORE, 1306, 0);
                if (mSplashListener != null) {
                    mSplashListener.onLearnMore(clickUrl);
                }
            }

            @Override
            public void onSkip() {
                doReport(Const.Event.BS_SKIP, 1307, 0);
                if (mSplashListener != null) {
                    mSplashListener.onSkip();
                }
            }

            @Override
            public void onReplay() {
                doReport(Const.Event.BS_REPLAY, 1400, 0);
                if (mSplashListener != null) {
                    mSplashListener.onReplay();
                }
            }

            @Override
            public void onKeyPercentProgress(float percent) {
                // Progress events are forwarded only and never reported.
                if (mSplashListener != null) {
                    mSplashListener.onKeyPercentProgress(percent);
                }
            }
        };
    }

    /**
     * Control
     */

    public void mute() {
        if (mControlView != null) {
            mControlView.mute();
        }
    }

    public void unmute() {
        if (mControlView != null) {
            mControlView.unmute();
        }
    }

    public View getProgressBarView() {
        return mControlView != null ? mControlView.progressBarView() : null;
    }

    /**
     * 获取开屏父容器
     */
    public View getSplashView() {
        // The control view is itself the container returned; null before binding or after destroy.
        return mControlView == null ? null : mControlView;
    }

    public View getLearnMoreView() {
        return mControlView != null ? mControlView.learnMoreView() : null;
    }

    public View getMuteView() {
        return mControlView != null ? mControlView.muteView() : null;
    }

    public View getCountDownView() {
        return mControlView != null ? mControlView.countDownView() : null;
    }

    public View getSkipView() {
        return mControlView != null ? mControlView.skipView() : null;
    }

    public View getReplayView() {
        return mControlView != null ? mControlView.replayView() : null;
    }

    public View getSponsoredView() {
        return mControlView != null ? mControlView.sponsoredView() : null;
    }

    public void onPause() {
        if (mControlView != null) {
            mControlView.onPause();
        }
    }

    public void onResume() {
        if (mControlView != null) {
            mControlView.onResume();
        }
    }

    /**
     * Clears the listeners before releasing the view, so tasks already posted by the notify
     * methods find null and skip the call; the instance cannot deliver callbacks afterwards.
     */
    public void destroy() {
        cancelTimeoutTask();
        mSplashListener = null;
        mLoadListener = null;
        mPreloadListener = null;
        if (mControlView != null) {
            mControlView.release();
            mControlView = null;
        }
    }

    public String getPosId() {
        return mPosId;
    }

    public AdMaterial getVastModel() {
        return mVastModel;
    }

    public float getVideoAspectRatio() {
        return mVideoAspectRatio;
    }

    /**
     * Requires a bound ad that reports ready, no impression yet on this instance and an available
     * network.
     */
    public boolean canShow() {
        return mStripAd != null && mStripAd.isReady() && !mImpressed && NetworkUtils.isNetworkAvailable(mContext);
    }

    public boolean ismClickMp4ToLandingPage() {
        return mClickMp4ToLandingPage;
    }

    public void setHorizontalVideoForbidden(boolean horizontalVideoForbidden) {
        isHorizontalVideoForbidden = horizontalVideoForbidden;
    }

    public void setVerticalVideoForbidden(boolean verticalVideoForbidden) {
        isVerticalVideoForbidden = verticalVideoForbidden;
    }

    /**
     * Negative counts are ignored; zero makes the first successful material fetch complete the
     * preload.
     */
    public void setPreloadCount(int preloadCount) {
        if (preloadCount >= 0) {
            mPreloadCount = preloadCount;
        }
    }

    public void setVext(int vext) {
        this.vext = vext;
    }

    /**
     * Only a first listener is accepted: one passed to the constructor or set earlier wins, until
     * destroy clears it.
     */
    public void setSplashAdListener(
            BrandVideoCardAdListener mSplashListener) {
        if(this.mSplashListener == null){
            this.mSplashListener = mSplashListener;
        }
    }

    public void setClickMp4ToLandingPage(boolean mClickMp4ToLandingPage) {
        this.mClickMp4ToLandingPage = mClickMp4ToLandingPage;
    }

    public int getAdShowTime() {
        return adShowTime;
    }

    //Pkg Name Filter

    public void preload(VideoCardAdPreloadListener listener, String filter) {
        // The filter is stored before delegating and stays set for later calls on this instance.
        this.mPkgNameFilter = filter;
        preload(listener);
    }

    public void load(VideoCardAdLoadListener listener, String pkgName) {
        this.mPkgNameFilter = pkgName;
        load(listener);
    }

    /**
     * Keeps ads whose extension names no app or lists mPkgNameFilter among its app entries; ads
     * with an unparsable extension or a non-matching list are removed from the same list.
     */
    private ArrayList<AdData> filterAdsByApp(ArrayList<AdData> showAds){
        Iterator<AdData> it = showAds.iterator();
        while (it.hasNext()) {
            AdData ad = it.next();
            boolean checkSuccess = true;
            String str = ad.getExtension();
            // With an empty filter every ad is kept; the caller only reaches here with a non-empty
            // filter.
            if (TextUtils.isEmpty(mPkgNameFilter)) {
                continue;
            } else if (!TextUtils.isEmpty(str)) {
                // only ads whose extension lists a non-empty app are matched against the filter
                boolean needCheck = false;
                JSONObject root = null;
                try {
                    // The app value may be a JSON string holding an array or an array itself,
                    // since optString returns the array's JSON text and both forms parse below.
                    root = new JSONObject(str);
                    String appstr = root.optString("app", "");
                    String extensionString = "extension app:" + appstr;
                    if(!TextUtils.isEmpty(appstr)){
                        JSONArray appjsonArray = new JSONArray(appstr);
                        if (appjsonArray.length() > 0) {
                            boolean isEmpty = true;
                            for (int ii = 0; ii < appjsonArray.length(); ii ++) {
                                // Any non-empty string entry turns on the check; a non-string
                                // entry makes the cast throw, which the catch also treats as
                                // needing a check.
                                if(!TextUtils.isEmpty((String) appjsonArray.get(ii))){
                                    isEmpty = false;
                                    break;
                                }
                            }
                            if(!isEmpty){
                                needCheck = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Unparsable extension text is not trusted as app-free, so it goes to the
                    // strict check, where parsing fails again and the ad is removed.
                    needCheck = true;
                    e.printStackTrace();
                }

                if (needCheck) {
                    JSONObject root1 = null;
                    try {
                        root1 = new JSONObject(str);
                        String appstr = root1.optString("app", "");
                        JSONArray appjsonArray = new JSONArray(appstr);
                        boolean showAd = false;
                        for (int ii = 0; ii < appjsonArray.length(); ii ++) {
                            String packgeString = "check app pkgName:" + mPkgNameFilter + ",app str:" + appjsonArray.get(ii);
                            // Exact, case-sensitive match; example: app ["com.a","com.b"] with
                            // filter "com.b" keeps the ad, filter "com.c" removes it.
                            if (mPkgNameFilter.equals(appjsonArray.get(ii))) {
                                showAd = true;
                                break;
                            }
                        }

                        if (!showAd) {
                            checkSuccess = false;
                        }
                    } catch (Exception e) {
                        checkSuccess = false;
                        e.printStackTrace();
                    }

                }
            }

            // Removal goes through the iterator so the list can be modified while it is being
            // walked.
            if (!checkSuccess) {
                it.remove();
            }
        }
        return showAds;
    }
}
