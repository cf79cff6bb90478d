/*
 * Wraps one ad record for a placement and handles its loading, display tracking and click
 * handling. load() starts a lazily created AdLoadRequest on a worker thread, keeps the first ad of
 * the result in rawAd, and posts success or failure to NativeListener on the main thread.
 * registerViewForInteraction() makes this object the click listener of a view tree and starts a
 * ViewTracker whose callback reports the impression. Impression and click callbacks reach
 * NativeImpressionListener through NativeShowHandler posted to the main thread. impressionReported
 * is shared by handleShow() and the tracker callback, so each instance sends at most one "view"
 * report.
 */
package com.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import com.sdk.imp.AdLoader;
import com.sdk.imp.ViewTracker;
import com.sdk.imp.g.AdEntity;
import com.sdk.imp.g.AdListResult;
import com.sdk.imp.g.AdLoadRequest;
import com.sdk.imp.report.AdReporter;
import com.sdk.imp.h.ClickHandler;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.utils.MainThread;
import com.sdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeAd implements View.OnClickListener, AdEntity {
    public static final String TAG = "NativeAd";

    /**
     * NativeShowHandler compares its event code against these two values to choose onAdImpression
     * or onAdClick, so they must stay distinct; the impression value is checked first.
     */
    private int impressionType = 1;
    private int clickType = 2;

    /**
     * Held by takeFirstRawAd while it removes the head of the result list.
     */
    public Object lock = new Object();

    /**
     * Set by load() and setRawAd(); once true, a further load() passes 119 to notifyLoadResult
     * instead of starting another request.
     */
    private boolean loaded = false;

    /**
     * Holds the registered root and every descendant; each one gets this object as its click
     * listener until unregisterView() clears the set.
     */
    private Set<View> registeredViews = new HashSet();

    /**
     * extraParams is merged from registerViewForInteraction(View, Map) and sent with the "view"
     * report; parameters collects setExtraParameters and setPkgName values and is handed whole to
     * the requester on each change.
     */
    private HashMap<String, String> extraParams = new HashMap();
    private HashMap<String, String> parameters = new HashMap();

    /**
     * keep the raw ad data
     */
    public AdData rawAd;

    public String placementId;

    private View registeredView;
    private ViewTracker viewTracker;
    private ImpressionListener impressionListener;

    private boolean impressionReported = false;
    private boolean delayCheckVisibility = false;

    private boolean appHandleClick = false;
    private ClickDelegateListener clickDelegateListener;

    public interface NativeImpressionListener {
        /**
         * Called when the ad is impressed.
         */
        void onAdImpression();

        /***
         * Called when the ad is clicked.
         */
        void onAdClick();
    }

    public interface NativeListener {
        /**
         * Called when the ad is loaded successfully.
         *
         * @param ad    native ad.
         */
        void onAdLoaded(NativeAd ad);

        /**
         * Called when the ad fails to load.
         */
        void onFailed(int errCode);
    }


    /**
     * Its result gates onClick: false skips both the click handling and the "click" report.
     */
    public interface ClickDelegateListener {
        /***
         * Called when the ad is clicked.
         * @return true to continue with the default click handling.
         */
        boolean handleClick();
    }

    public interface ImpressionListener {
        /**
         * ad is being displayed
         */
        void onLoggingImpression();

    }


    public NativeAd(String placementId) {
        this.placementId = placementId;
    }


    private NativeListener listener;
    private NativeImpressionListener nativeImpressionListener;

    private AdLoadRequest adRequester;
    private AdLoader loader;
    private long loadStartTime;

    /**
     * Static accessors let NativeShowHandler read these private fields when it runs.
     */
    public static NativeImpressionListener getNativeImpressionListener(NativeAd ad) {
        return ad.nativeImpressionListener;
    }

    public static int getImpressionType(NativeAd ad) {
        return ad.impressionType;
    }

    public static int getClickType(NativeAd ad) {
        return ad.clickType;
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    public void setImpressionListener(final NativeImpressionListener pImpressionListener) {
        this.nativeImpressionListener = pImpressionListener;
    }

    /**
     * The click event reaches NativeImpressionListener only when ClickHandler calls back
     * onHandleDialogPositive.
     */
    public void handleClick() {
        ClickHandler.processClick(AdSdk.getContext(), placementId, rawAd, "", new ClickHandler.DialogCallback() {
            @Override
            public void onHandleDialogPositive() {
                sendAdEvent(clickType);
            }
        });
    }

    /**
     * The impression callback is posted on every call, but the "view" report is sent only on the
     * first call made while an ad is present.
     */
    public void handleShow() {
        MainThread.post(new NativeShowHandler(this, impressionType));
        if (rawAd!= null && !impressionReported) {
            impressionReported = true;
            AdReporter.reportAdEvent("view", rawAd, placementId, "", extraParams);
        }
    }

    public String getPkg() {
        if (rawAd == null)
            return "";
        else
            return rawAd.getPkg();
    }

    public String getMpa() {
        if (rawAd == null)
            return null;
        else {
            return rawAd.getMpa();
        }
    }

    public String getClickTrackingUrl() {
        if (rawAd == null)
            return null;
        else
            return rawAd.getClickTrackingUrl();
    }

    public boolean isAvailAble() {
        if (rawAd == null) {
            return false;
        } else {
            return rawAd.isAvailable();
        }
    }

    public int getAppId() {
        return rawAd.getAppId();
    }

    public float getPrice() {
        if (rawAd == null) {
            return 0.0F;
        } else {
            return rawAd.getPrice();
        }
    }

    public String getPkgUrl() {
        if (rawAd == null)
            return "";
        else
            return rawAd.getPkgUrl();
    }

    public String getAdBody() {
        if (rawAd == null)
            return "";
        else
            return rawAd.getBody();
    }

    public int getAppShowType() {
        if (rawAd == null) {
            return 0;
        }
        return rawAd.getAppShowType();
    }

    public long getCreateTime() {
        if (rawAd == null) {
            return 0;
        }
        return rawAd.getCreateTime();
    }

    public String getHtml() {
        if (rawAd == null) {
            return null;
        }
        return rawAd.getHtml();
    }

    public String getButtonTxt() {
        if (rawAd == null)
            return "";
        else
            return rawAd.getButtonText();
    }

    public String getCoverImageUrl() {
        if (rawAd == null)
            return "";
        else
            return rawAd.getCoverImageUrl();
    }

    public String getDeepLink() {
        if (rawAd == null)
            return null;
        else
            return rawAd.getDeepLink();
    }

    public String getIconUrl() {
        if (rawAd == null)
            return "";
        else
            return rawAd.getIconUrl();
    }

    public int getMtType() {
        if (rawAd == null)
            return 0;
        else
            return rawAd.getMtType();
    }

    public double getRating() {
        if (rawAd == null) {
            return 0d;
        }
        return rawAd.getRating();
    }

    public AdData getRawAd() {
        return this.rawAd;
    }

    public String getTitle() {
        if (rawAd == null)
            return "";
        else
            return rawAd.getTitle();
    }

    public boolean isShowed() {
        if (this.rawAd == null) {
            return false;
        }
        return this.rawAd.isShowed();
    }

    public String getPosid() {
        return this.rawAd == null ? null : this.rawAd.getPosid();
    }


    /**
     * Trace: the first call runs loadAdAsync(); a second call reports code 119 through
     * notifyLoadResult, which still calls onAdLoaded if rawAd is set by then. The LOAD event is
     * reported on every call.
     */
    public void load() {
        if (!this.loaded) {
            this.loadAdAsync();
        } else {
            this.notifyLoadResult(119);
        }
        AdReporter.reportEvent(Const.Event.LOAD, null, placementId, 0, 0L);
        this.loaded = true;
    }

    public boolean isDownloadTypeAds() {
        return this.rawAd.getMtType() == Const.MT_TYPE_OPEN_DOWNLOAD;
    }

    /**
     * Going through getAdRequester() creates the request on first use, which also records
     * loadStartTime and reports LOAD_PICKS_AD_START.
     */
    public void setRequestMode(final int pMode) {
        getAdRequester().setRequestMode(pMode);
    }

    /**
     * Entries accumulate across calls; a repeated key overwrites the earlier value.
     */
    public void setExtraParameters(final Map<String, String> pExtraParameters) {
        if (pExtraParameters == null || pExtraParameters.isEmpty() || parameters == null) {
            return;
        }
        parameters.putAll(pExtraParameters);
        getAdRequester().setExtraParameters(parameters);
    }

    public void setPkgName(final String pPkgName) {
        if (pPkgName == null || pPkgName.isEmpty() || parameters == null) {
            return;
        }
        parameters.put("bindapp", pPkgName);
        getAdRequester().setExtraParameters(parameters);
    }

    /**
     * Marking loaded means a later load() will not fetch but report through notifyLoadResult(119).
     */
    public void setRawAd(AdData rawAd) {
        this.loaded = true;
        this.rawAd = rawAd;
    }

    public void setCommonRawAd(final AdData pAd) {
        setRawAd(pAd);
    }

    /**
     * Reports an injected ad through the normal listener path: code 0 when present, 114 when rawAd
     * is null.
     */
    public void loadCommonAd() {
        notifyLoadResult(this.rawAd == null ? 114 : 0);
    }

    /**
     * The loader is released and dropped before views are unregistered, so after this no
     * registered view keeps this object as its click listener.
     */
    public void destroy() {
        if (loader != null) {
            loader.attachView(new View(AdSdk.getContext()));
            loader.release();
            loader = null;
        }
        unregisterView();
        registeredViews.clear();
    }

    @Override
    public void onClick(final View v) {
        // Without a delegate the click always proceeds.
        boolean doClick = true;
        if (clickDelegateListener != null) {
            doClick = clickDelegateListener.handleClick();
        }
        if (doClick) {
            // When the app handles clicks, only the listener is told and the click is reported;
            // ClickHandler is not invoked and no event is posted through NativeShowHandler.
            if (appHandleClick) {
                if (nativeImpressionListener != null) {
                    nativeImpressionListener.onAdClick();
                }
                final AdData data = getRawAd();
                // The posid of the ad is used here as the report's placement argument, not
                // placementId.
                AdReporter.reportAdEvent("click", data, data.getPosid(), null, null);
            } else {
                handleClick();
                final AdData data = getRawAd();
                AdReporter.reportAdEvent("click", data, data.getPosid(), null, null);
            }
        }
    }

    public void onPause() {
        if (viewTracker != null) {
            viewTracker.pause();
        }
    }

    public void onResume() {
        if (viewTracker != null) {
            viewTracker.resume();
        }
    }

    /**
     * Replaces any previous registration: views registered before lose their click listener and
     * the old tracker is unregistered before the new tree is collected.
     */
    public void registerViewForInteraction(View view) {
        /***
         * release prev
         */
        unregisterView();

        final View clickAbleView = view;
        if (clickAbleView == null) {
            throw new IllegalArgumentException(
                    "registerViewForInteraction: must provide a view");
        }

        collectViews(registeredViews, view);

        if (registeredViews != null && registeredViews.size() > 0) {
            for (final View v : registeredViews) {
                v.setOnClickListener(this);
            }
        }

        registeredView = view;

        // Runs when the tracker decides the view is visible: posts the impression event, sends the
        // one-time "view" report and tells the loader, in that order.
        impressionListener = new ImpressionListener() {
            @Override
            public void onLoggingImpression() {
                sendAdEvent(impressionType);
                if (rawAd != null && !impressionReported) {
                    impressionReported = true;
                    AdReporter.reportAdEvent("view", rawAd, placementId, "", extraParams);
                }
                if (loader != null) {
                    loader.notifyImpression();
                }
            }
        };

        // ad flag 56 requests delayed visibility tracking
        viewTracker = new ViewTracker(AdSdk.getContext(), registeredView, impressionListener,
                this.delayCheckVisibility || this.rawAd.getAdFlag() == 56);
        // The tracker watches only the root view, while clicks are taken on every collected
        // descendant.
        viewTracker.start();
    }

    /**
     * viewTracker is not cleared here, so onPause and onResume still reach the last tracker.
     */
    public void unregisterView() {
        if (viewTracker != null) {
            viewTracker.unregister("unregisterView");
        }

        for (final View v : registeredViews) {
            v.setOnClickListener(null);
        }

        registeredViews.clear();
        impressionListener = null;
    }

    public void setAppHandleClick(boolean pAppHandleClick) {
        this.appHandleClick = pAppHandleClick;
    }

    public void setDelayCheckVisibility(boolean pDelay) {
        this.delayCheckVisibility = pDelay;
    }

    public void registerViewForInteraction(View pRegView, Map<String, String> pExtra) {
        if (pExtra != null && !pExtra.isEmpty()) {
            extraParams.putAll(pExtra);
        }
        registerViewForInteraction(pRegView);
    }

    public void setClickDelegateListener(ClickDelegateListener pClickListener) {
        this.clickDelegateListener = pClickListener;
    }

    /**
     * Posting to the main thread means listener callbacks run there regardless of which thread
     * raised the event.
     */
    private void dispatchAdEvent(int pAdEventType) {
        MainThread.post(new NativeShowHandler(this, pAdEventType));
    }

    private void sendAdEvent(int adEventType) {
        dispatchAdEvent(adEventType);
    }

    /**
     * startLoad runs on a ThreadUtils worker; the result arrives through the listener set in
     * getAdRequester().
     */
    public void loadAdAsync() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                getAdRequester().startLoad();
            }
        });
    }

    /**
     * Created once per instance; the time recorded here is the base for the elapsed time sent with
     * LOADED and LOADFAIL.
     */
    public AdLoadRequest getAdRequester() {
        if (adRequester == null) {
            adRequester = new AdLoadRequest(placementId);
            loadStartTime = System.currentTimeMillis();
            AdReporter.reportEvent(Const.Event.LOAD_PICKS_AD_START, null, placementId, 0, 0);
            adRequester.setLoadListener(new AdLoadRequest.AdLoadListener() {
                @Override
                public void onAdLoaded(AdListResult pAds) {
                    // A result with an empty or null list leaves rawAd null and is reported as
                    // code 114.
                    rawAd = takeFirstRawAd(pAds.getAds());
                    notifyLoadResult(rawAd == null ? 114 : 0);
                }

                @Override
                public void onFailed(AdListResult result) {
                    notifyLoadResult(result.getErrorCode());
                }

            });
        }
        return adRequester;
    }

    /**
     * releaseAd runs on the calling thread before the post; success or failure is decided inside
     * the runnable from rawAd at run time, not from code. With no listener set, nothing is posted
     * and neither LOADED nor LOADFAIL is reported.
     */
    public void notifyLoadResult(final int code) {
        if (rawAd != null) {
            AdReporter.releaseAd(placementId, rawAd);
        }
        if (listener != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (rawAd != null) {
                        listener.onAdLoaded(NativeAd.this);
                        AdReporter.reportEvent(Const.Event.LOADED, null, placementId, 0, System
                                .currentTimeMillis() - loadStartTime);
                    } else {
                        listener.onFailed(code);
                        AdReporter.reportEvent(Const.Event.LOADFAIL, null, placementId, 0, System
                                .currentTimeMillis() - loadStartTime);
                    }
                }
            });
        }
    }

    /**
     * Depth-first walk that adds the root and every descendant; a layout holding a text view and
     * an image yields three views.
     */
    private void collectViews(final Set<View> viewGroup, final View view) {
        viewGroup.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup wrapper = (ViewGroup) view;
            final int count = wrapper.getChildCount();
            for (int index = 0; index < count; ++index) {
                collectViews(viewGroup, wrapper.getChildAt(index));
            }
        }
    }

    /**
     * Removes the ad from the caller's list, so the same result list yields a different ad on the
     * next call.
     */
    public AdData takeFirstRawAd(List<AdData> pAds) {
        synchronized (lock) {
            if (pAds != null && pAds.size() > 0) {
                return pAds.remove(0);
            } else {
                return null;
            }
        }
    }

}
