/*
 * Hosts one banner ad in a RelativeLayout and runs its life cycle: loadAd configures an AdLoader
 * and starts it, and the loader calls back into the inner IUsViewListener. That listener stores
 * the new AdData and posts listener callbacks to the main thread through dispatchLoaded, which
 * also adds the ad view and starts impression tracking. A small state machine (INIT, STARTED,
 * IMPRESSED, STOPPED) drives the AdRenderer from page load, window attach and detach, and
 * impressions. After an impression or a failure, scheduleRefresh arms an AutoRefresher that calls
 * loadAd again, so load and refresh form a loop for as long as the ad sets a positive refresh
 * interval.
 */
package com.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.sdk.imp.AdLoader;
import com.sdk.imp.AdRenderer;
import com.sdk.imp.AutoRefresher;
import com.sdk.imp.ImpressionTracker;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.report.AdReporter;
import com.sdk.imp.report.ReportSource;
import com.sdk.imp.webview.AdWebView;
import com.sdk.utils.MainThread;
import com.sdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implements ReportSource while sending its events through the static AdReporter; every report
 * carries posId and the time elapsed since the last loadAd.
 */
public class BannerView extends RelativeLayout implements ReportSource {

    public final static String TAG = "UsBannerView";

    /**
     * Told whether a load produced a usable web view; it hears success on each LOADED dispatch and
     * failure on FAILED, but not on PREPARE_FAILED.
     */
    public interface BannerPrepareWebviewListener{
        void onWebViewPreparedSuccess();
        void onWebViewPreparedFailed(int error);
    }

    /**
     * Called on the main thread through MainThread.post, and only while a listener is set when the
     * event is dispatched.
     */
    public interface BannerListener {
        void onBannerLoaded(BannerView v, int w);
        void onBannerPrepared(BannerView v);
        void onBannerFailed(BannerView v, int errId);
        void onBannerImpression(BannerView v);
        void onBannerClicked(BannerView v);
    }

    /**
     * INIT is restored on every loaded ad, so a STOPPED banner can only start again after a new
     * load.
     */
    public enum State {
        INIT,
        STARTED,
        IMPRESSED,
        STOPPED
    }

    /**
     * Stays null when the constructor returns early, and every use is null-guarded; loadAd then
     * reports failure 129 at once.
     */
    private AdLoader webViewLoader;
    private AutoRefresher.RefreshListener refreshListener;
    private AutoRefresher refresher;
    private ImpressionListener impressionListener;
    private ImpressionTracker viewTracker;

    public State state = State.INIT;

    /**
     * Passed to the loader on each load, and while true onAttachedToWindow does not start the web
     * view.
     */
    private boolean needPrepareView = false;
    @NonNull
    public AdRenderer renderer;
    /**
     * Set once and never cleared, so startWebView runs at most once for the life of this view.
     */
    private boolean webViewStarted = false;
    /**
     * Set on the first loaded ad and never cleared, so later attaches may retry STARTED, which
     * still succeeds only from INIT.
     */
    public boolean pageLoaded = false;
    /**
     * The IMPRESSED transition is refused while this is false; it changes only through
     * onVisibilityChanged.
     */
    public boolean visible = false;

    /**
     * Found by findAdView in each loaded view and handed to the renderer on STARTED; it keeps its
     * last value when a new view holds no matching web view.
     */
    private WebView adView;
    /**
     * Written by IUsViewListener.onLoaded and read for price, refresh interval and reports; a
     * failed load leaves the previous ad in place.
     */
    private AdData rawAd;

    private String posId;
    private long loadStartTime;
    private BannerListener bannerListener;
    private BannerPrepareWebviewListener prepareWebviewListener;
    private Map<String, String> extraParameters = new HashMap<>();

    /**
     * Milliseconds; setLoadAdTimeout accepts only values above 100.
     */
    public int loadAdTimeout = 15000;
    private int requestMode = Const.REQUEST_MODEL_MIX;
    /**
     * collections of registered views
     */
    private Set<View> registeredViews = new HashSet<>();
    /**
     * Cleared by loadAd and set by the first impression callback, so each load reports at most one
     * impression.
     */
    private boolean impressionReported = false;

    public BannerView(Context context) {
        this(context, null);
    }

    /**
     * Touches WebViewDatabase first as a probe: if it is missing or throws, the constructor stops
     * before creating the loader and the renderer.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        try {
            WebViewDatabase instance = WebViewDatabase.getInstance(context);
            if (instance == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        webViewLoader = new AdLoader(context);
        renderer = AdRenderer.create();

    }

    /**
     * Stops tracking and refreshing before the loader is destroyed, so no scheduled refresh can
     * call loadAd on a destroyed loader.
     */
    public void destroy() {
        unregisterView();
        removeAllViews();

        if (webViewLoader != null) {
            webViewLoader.destroy();
        }
    }

    public boolean getNeedPrepareView() {
        return needPrepareView;
    }

    /**
     * Returns 0 until an ad has loaded.
     */
    public float getPrice() {
        return rawAd != null ? rawAd.getPrice() : 0;
    }

    public boolean isIsWebViewPrepared() {
        if (webViewLoader != null) {
            return webViewLoader.isWebViewPrepared();
        }
        return false;
    }

    /**
     * A missing loader or an empty position id fails fast through the listener path, without
     * touching the loader or sending a report.
     */
    public void loadAd() {
        if (webViewLoader == null || TextUtils.isEmpty(posId)) {
            dispatchCallback(IUsViewListener.FAILED, null, 129);
            return;
        }
        impressionReported = false;
        // Stops the previous impression tracker and refresher, so a refresh-driven reload never
        // leaves two timers running.
        unregisterView();
        loadStartTime = System.currentTimeMillis();
        webViewLoader.setPosId(posId);
        webViewLoader.setLoadTimeout(loadAdTimeout);
        webViewLoader.setNeedPrepareView(needPrepareView);
        webViewLoader.setRequestMode(requestMode);
        webViewLoader.setListener(new IUsViewListener());
        // Extras build up across setExtraParameters calls and are passed again on every load; an
        // empty map is never sent.
        if (extraParameters != null && !extraParameters.isEmpty()) {
            webViewLoader.setExtraParameters(extraParameters);
        }
        webViewLoader.load();
        HashMap<String, String> result = new HashMap<>();
        AdReporter.reportEvent(Const.Event.BannerView_loadAd, null, posId, 0, 0, result);
    }

    public void loadCommonAd() {
        loadAd();
    }

    public void notifyImpression(){
        transitionTo(State.IMPRESSED);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Hands the start to ThreadUtils.execute; the webViewStarted flag makes repeated
                // attaches a no-op.
                if(webViewLoader != null && !webViewStarted && !needPrepareView){
                    webViewStarted = true;
                    webViewLoader.startWebView();
                }
            }
        });
        // Lets a page that finished loading while detached start its renderer once the banner is
        // attached.
        if (pageLoaded) {
            transitionTo(State.STARTED);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Moves to STOPPED before the superclass detach, so the renderer stops while the view is
        // still attached; a later reattach cannot restart it, because STARTED needs INIT.
        transitionTo(State.STOPPED);
        super.onDetachedFromWindow();
    }

    /**
     * Pauses impression tracking and the refresh timer together; onResume resumes both.
     */
    public void onPause(){
        if(viewTracker != null) {
            viewTracker.pause();
        }
        if(refresher != null) {
            refresher.pause();
        }
    }

    public void onResume(){
        if(viewTracker != null) {
            viewTracker.resume();
        }
        if(refresher != null) {
            refresher.resume();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = (visibility == View.VISIBLE);
    }

    /**
     * Tracking follows the banner itself (this) rather than the passed view, while the passed
     * view's whole subtree is collected into registeredViews.
     */
    public void registerViewForInteraction(View view, AdData rawAd) {
        unregisterView();
        collectViews(registeredViews, view);

        impressionListener = new ImpressionListener() {
            @Override
            public void onLoggingImpression() {
                // Checks the rawAd parameter captured at registration, while the event report in
                // the posted runnable reads the field.
                if (rawAd != null && !impressionReported) {
                    impressionReported = true;
                    AdReporter.reportImpression(rawAd.getReportInfo(), rawAd);
                    if (webViewLoader != null) {
                        webViewLoader.onImpression(rawAd);
                    }
                    if (bannerListener != null) {
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                bannerListener.onBannerImpression(BannerView.this);

                                // Runs after the client callback and succeeds only if the state is
                                // STARTED and the banner is visible.
                                notifyImpression();

                                HashMap<String, String> result = new HashMap<>();
                                // For example, a load that starts at 1000 ms and an impression at
                                // 3500 ms report a duration of 2500.
                                long duration = System.currentTimeMillis() - loadStartTime;
                                AdReporter.reportEvent(Const.Event.BannerView_onBannerImpression, BannerView.this.rawAd, posId, 0, duration, result);
                            }
                        });
                    }
                    // Arms the next refresh at impression time, so the refresh interval counts
                    // from when the ad was seen rather than from when it loaded.
                    scheduleRefresh(BannerView.this);
                }
            }
        };

        viewTracker = new ImpressionTracker(AdSdk.getContext(), this, impressionListener);
        viewTracker.start();
    }

    public void setBannerAdListener(BannerListener listener) {
        bannerListener = listener;
    }

    public void setCommonRawAd(AdData rawAd) {
        if (webViewLoader != null) {
            webViewLoader.setCommonRawAd(rawAd);
        }
    }

    public void setExtraParameters(Map<String, String> extras) {
        // Merges into the existing map: later keys overwrite earlier ones, and nothing is ever
        // removed.
        if (extraParameters != null && extras != null && !extras.isEmpty()) {
            extraParameters.putAll(extras);
        }
    }

    /**
     * For example, 50 is ignored and the default 15000 stays, while 5000 is accepted.
     */
    public void setLoadAdTimeout(int timeout){
        if(timeout > 100) {
            loadAdTimeout = timeout;
        }
    }

    public void setNeedPrepareView(boolean b){
        needPrepareView = b;
    }


    /**
     * Called from onLoaded after the state has been reset to INIT, so the STARTED move can succeed
     * for each new ad.
     */
    public void setPageLoaded() {
        pageLoaded = true;
        transitionTo(State.STARTED);
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setPrepareWebviewListener(BannerPrepareWebviewListener prepareWebviewListener) {
        this.prepareWebviewListener = prepareWebviewListener;
    }

    public void setRequestMode(int mode){
        requestMode = mode;
    }

    /**
     * The refresher is only stopped, not nulled; scheduleRefresh replaces it on the next
     * impression or failure.
     */
    public void unregisterView() {
        if(viewTracker != null) {
            viewTracker.stop("unregisterView");
        }
        if (refresher != null) {
            refresher.stop();
        }
        if (registeredViews != null) {
            registeredViews.clear();
        }
        impressionListener = null;
        refreshListener = null;
    }

    /**
     * STARTED is reached only from INIT once the page has loaded, IMPRESSED only from STARTED
     * while visible, and STOPPED only from STARTED or IMPRESSED. INIT never succeeds as a target
     * (a newly loaded ad sets it), and a refused move leaves the state unchanged.
     */
    private void transitionTo(@NonNull BannerView.State newState) {
        // Traced: a load resets to INIT, setPageLoaded moves to STARTED, a visible impression
        // moves to IMPRESSED, and a detach moves to STOPPED.
        boolean success = false;
        switch (newState) {
            case INIT:
                break;
            case STARTED:
                if (state == State.INIT && pageLoaded) {
                    renderer.attachView(adView);
                    renderer.onStarted();
                    success = true;
                }
                break;
            case IMPRESSED:
                if (state == State.STARTED && visible) {
                    renderer.onImpression();
                    success = true;
                }
                break;
            case STOPPED:
                if (state != State.INIT && state != State.STOPPED) {
                    renderer.onStopped();
                    success = true;
                }
                break;
        }

        if (success) {
            state = newState;
        }
    }

    /**
     * Accepts the view itself when it is an AdWebView; otherwise it scans only the direct children
     * of a FrameLayout, and the last ContainerWebView child wins.
     */
    private void findAdView(View view) {
        if (view != null) {
            if (view instanceof AdWebView) {
                adView = (AdWebView) view;
            } else if (view instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) view;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    if (child != null) {
                        if (child instanceof com.sdk.imp.webview.container.ContainerView.ContainerWebView) {
                            adView = (com.sdk.imp.webview.container.ContainerView.ContainerWebView) child;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends error callbacks with width 0 and no ad.
     */
    private void dispatchCallback(final int callbackId, final View view, final int errorId) {
        dispatchLoaded(callbackId, view, errorId, 0, null);
    }

    private void dispatchLoaded(final int callbackId, final View view, final int errorId,  final int w, final AdData ad) {
        // All dispatched work, including adding the view and starting tracking on LOADED, happens
        // only when a banner listener is set.
        if (bannerListener != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    switch (callbackId) {
                        case IUsViewListener.LOADED:
                            // Clears the previous ad's view before adding the new one, so the
                            // banner holds one ad view at a time.
                            removeAllViews();
                            addView(view);
                            // shouldNotifyOnLoad picks which event reports onBannerLoaded: this
                            // LOADED branch when it is true, the PREPARED branch when it is false,
                            // so each load reports it through only one of the two.
                            if(webViewLoader != null && webViewLoader.shouldNotifyOnLoad()) {
                                bannerListener.onBannerLoaded(BannerView.this, w);
                            }
                            // Resets impression tracking for the new ad; the earlier loadAd also
                            // cleared it.
                            registerViewForInteraction(BannerView.this, ad);
                            if(prepareWebviewListener != null) {
                                prepareWebviewListener.onWebViewPreparedSuccess();
                            }
                            break;
                        case IUsViewListener.FAILED:
                            bannerListener.onBannerFailed(BannerView.this, errorId);
                            if(prepareWebviewListener != null) {
                                prepareWebviewListener.onWebViewPreparedFailed(errorId);
                            }
                            // Uses the previous ad's refresh interval, because a failed load never
                            // replaces rawAd; before the first success nothing is scheduled.
                            if (rawAd != null && rawAd.getRefreshInterval() > 0) {
                                scheduleRefresh(BannerView.this);
                            }
                            break;
                        case IUsViewListener.CLICKED:
                            bannerListener.onBannerClicked(BannerView.this);
                            break;
                        case IUsViewListener.PREPARED:
                            if(webViewLoader != null && !webViewLoader.shouldNotifyOnLoad()) {
                                bannerListener.onBannerLoaded(BannerView.this, w);
                            }
                            break;
                        case IUsViewListener.PREPARE_FAILED:
                            bannerListener.onBannerFailed(BannerView.this, errorId);
                            if (rawAd != null && rawAd.getRefreshInterval() > 0) {
                                scheduleRefresh(BannerView.this);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Depth-first over the whole subtree; the Set ignores a view that is already present.
     */
    private void collectViews(Set<View> views, View view) {
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) view;
            for (int i = 0; i < vGroup.getChildCount(); i++) {
                collectViews(views, vGroup.getChildAt(i));
            }
        }
    }

    /**
     * Does nothing when no ad has loaded or the interval is 0 or less; otherwise it replaces any
     * running refresher, so only one timer exists at a time.
     */
    public static void scheduleRefresh(BannerView bannerView) {
        if (bannerView.rawAd != null && bannerView.rawAd.getRefreshInterval() > 0) {
            if (bannerView.refresher != null) {
                bannerView.refresher.stop();
                bannerView.refresher = null;
            }
            bannerView.refreshListener = new AutoRefresher.RefreshListener() {
                @Override
                public void onAutoRefresh() {
                    // Reloading goes through loadAd, which calls unregisterView and stops this
                    // refresher before the next cycle.
                    bannerView.loadAd();
                }
            };
            bannerView.refresher = new AutoRefresher(AdSdk.getContext(), bannerView.rawAd.getRefreshInterval(), bannerView.refreshListener);
            bannerView.refresher.start();
        }
    }

    public interface ImpressionListener {
        void onLoggingImpression();
    }

    /**
     * Inner class, so its callbacks write this banner's rawAd and state and read loadStartTime
     * directly.
     */
    public class IUsViewListener implements AdLoader.LoadListener {

        /**
         * The callback ids that dispatchLoaded switches on.
         */
        public static final int LOADED = 0;
        public static final int FAILED = 1;
        public static final int CLICKED = 2;
        public static final int PREPARED = 3;
        public static final int PREPARE_FAILED = 4;

        @Override
        public void onLoaded(View view, int w, AdData ad) {
            rawAd = ad;
            dispatchLoaded(LOADED, view, 0,  w, ad);
            // findAdView must run before setPageLoaded, because the STARTED transition hands
            // adView to the renderer. rawAd is assigned first so that refresh scheduling and the
            // reports see the new ad. Each loaded ad starts again from INIT.
            findAdView(view);
            state = State.INIT;
            setPageLoaded();

            HashMap<String, String> result = new HashMap<>();
            long duration = System.currentTimeMillis() - loadStartTime;
            AdReporter.reportEvent(Const.Event.BannerView_onLoaded, rawAd, posId, 0, duration, result);
        }

        @Override
        public void onAdPrepared() {
            // Reports no width (0), so onBannerLoaded fired from the PREPARED branch receives w =
            // 0.
            dispatchCallback(PREPARED, null, 0);
            HashMap<String, String> result = new HashMap<>();
            long duration = System.currentTimeMillis() - loadStartTime;
            AdReporter.reportEvent(Const.Event.BannerView_onAdPrepared, rawAd, posId, 0, duration, result);
        }

        @Override
        public void onClicked() {
            dispatchCallback(CLICKED, null, 0);
            HashMap<String, String> result = new HashMap<>();
            long duration = System.currentTimeMillis() - loadStartTime;
            AdReporter.reportEvent(Const.Event.BannerView_onClicked, rawAd, posId, 0, duration, result);
        }

        @Override
        public void onFailed(int errId) {
            dispatchCallback(FAILED, null, errId);
            HashMap<String, String> result = new HashMap<>();
            long duration = System.currentTimeMillis() - loadStartTime;
            // Reports a null ad because a failed load has no new AdData, even though rawAd may
            // still hold the previous one.
            AdReporter.reportEvent(Const.Event.BannerView_onFailed, null, posId, errId, duration, result);
        }

        @Override
        public void onAdPrepareFail(final int error) {
            dispatchCallback(PREPARE_FAILED, null, error);
            HashMap<String, String> result = new HashMap<>();
            long duration = System.currentTimeMillis() - loadStartTime;
            // Unlike onFailed, this report passes rawAd, the ad whose preparation failed.
            AdReporter.reportEvent(Const.Event.BannerView_onAdPrepareFail, rawAd, posId, error, duration, result);

        }
    }

}
