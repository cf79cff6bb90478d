package com.sdk.imp;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.api.InternalAdError;
import com.sdk.api.NativeAd;
import com.sdk.api.VideoCardAd;
import com.sdk.imp.h.ClickHandler;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.report.AdReporter;
import com.sdk.imp.webview.container.ContainerView;
import com.sdk.utils.MainThread;

import java.util.HashMap;
import java.util.List;

/**
 * Turns one ad into a view by its show type: native (title, text and button), HTML (a
 * ContainerView) or VAST (a VideoCardAd's card, whose own impression counts). An HTML ad is prepared when its page has loaded if the view must be prepared,
 * otherwise at once; a page that fails gives 117, an unknown show type 121. The impression is
 * reported once half of the view is on screen; a click opens the ad's target.
 */
public class AdController {
    public interface AdControllerListener {
        void onAdClick();

        void onImpression();

        void onViewPrepareFailed(int errorCode);

        void onViewPrepared(View view);
    }

    public interface PreloadListener {
        void onPreloaded(int preloadedCount);
    }

    public interface WebViewReadyCallback {
        void onWebViewReady();
    }

    private final Context context;
    private String posId;
    private AdControllerListener listener;
    private PreloadListener preloadListener;
    private WebViewReadyCallback webViewReadyCallback;
    private boolean bannerNeedPrepareView;
    private boolean defaultMute;
    private AdData currentAd;
    private View currentView;
    private ContainerView htmlView;
    private ViewTracker tracker;
    private VideoCardAd videoCard;

    public AdController(Context context) {
        this.context = context;
    }

    public void setPosId(String posId) { this.posId = posId; }
    public void setControllerListener(AdControllerListener listener) { this.listener = listener; }
    public void setPreloadListener(PreloadListener listener) { preloadListener = listener; }
    public void setWebViewReadyListener(WebViewReadyCallback callback) { webViewReadyCallback = callback; }
    public void setBannerNeedPrepareView(boolean need) { bannerNeedPrepareView = need; }
    public void setDefaultMute(boolean mute) {
        defaultMute = mute;
        if (videoCard != null) {
            if (mute) videoCard.mute(); else videoCard.unmute();
        }
    }

    /** A view is prepared and its ad is neither shown nor expired. */
    public boolean canShow() {
        return currentView != null && currentAd != null && currentAd.isReady();
    }

    public void loadAdFromAdData(AdData ad) {
        release();
        currentAd = ad;
        switch (ad.getAppShowType()) {
            case Const.APP_SHOW_TYPE_STYLE_NATIVE:
                prepared(nativeView(ad));
                break;
            case Const.APP_SHOW_TYPE_STYLE_BANNER:
                htmlView(ad);
                break;
            case Const.APP_SHOW_TYPE_STYLE_VAST:
                videoView(ad);
                break;
            default:
                failed(121);
                break;
        }
    }

    /**
     * Fetches the video ads' materials into the cache and tells how many ads of the list can be
     * shown (native and HTML ones, and video ones whose material loaded).
     */
    public void preLoad(List<AdData> ads) {
        final int[] counts = {ads.size(), 0};
        for (AdData ad : ads) {
            int type = ad.getAppShowType();
            if (type == Const.APP_SHOW_TYPE_STYLE_VAST) {
                AdLoader.loadMaterial(null, context, ad, new AdLoader.AdLoadCallback() {
                    @Override
                    public void onSuccess(HashMap<String, String> params, AdMaterial material) {
                        preloaded(counts, true);
                    }

                    @Override
                    public void onFailed(InternalAdError error) {
                        preloaded(counts, false);
                    }
                });
            } else {
                preloaded(counts, type == Const.APP_SHOW_TYPE_STYLE_NATIVE || type == Const.APP_SHOW_TYPE_STYLE_BANNER);
            }
        }
    }

    /** counts: ads still pending, ads ready. */
    private void preloaded(final int[] counts, boolean ready) {
        if (ready) counts[1]++;
        if (--counts[0] == 0) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (preloadListener != null) preloadListener.onPreloaded(counts[1]);
                }
            });
        }
    }

    private void videoView(AdData ad) {
        final VideoCardAd card = new VideoCardAd(context, posId, new VideoCardAd.BrandVideoCardAdListener() {
            public void onImpression() {
                if (listener != null) listener.onImpression();
            }

            public void onLearnMore(String clickUrl) {
                if (listener != null) listener.onAdClick();
            }

            public void onFinished() {
            }

            public void onSkip() {
            }

            public void onReplay() {
            }

            public void onKeyPercentProgress(float percent) {
            }
        });
        videoCard = card;
        card.loadCommonAd(ad, new VideoCardAd.VideoCardAdLoadListener() {
            @Override
            public void onLoadSuccess(View view, int index, int templateType) {
                if (videoCard != card) return;
                if (defaultMute) card.mute();
                currentView = view;
                if (listener != null) listener.onViewPrepared(view);
            }

            @Override
            public void onFailed(int errorCode) {
                if (videoCard == card) failed(errorCode);
            }
        });
    }

    private View nativeView(final AdData ad) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView title = new TextView(context);
        title.setText(ad.getTitle());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView body = new TextView(context);
        body.setText(ad.getBody());
        Button action = new Button(context);
        action.setText(TextUtils.isEmpty(ad.getButtonText()) ? "Open" : ad.getButtonText());
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(ad, "native");
            }
        };
        for (View v : new View[]{box, title, body, action}) {
            v.setOnClickListener(click);
            if (v != box) box.addView(v);
        }
        return box;
    }

    private void htmlView(final AdData ad) {
        final ContainerView view = new ContainerView(context);
        htmlView = view;
        view.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, String url) {
                if (htmlView != view) return;
                if (webViewReadyCallback != null) webViewReadyCallback.onWebViewReady();
                if (bannerNeedPrepareView && currentView == null) prepared(view);
            }

            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                if (htmlView == view && currentView == null) failed(117);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                click(ad, url);
                return true;
            }
        });
        view.webView.loadDataWithBaseURL(AdSdk.getBaseUrl(), ad.getHtml(), "text/html", "utf-8", null);
        if (!bannerNeedPrepareView) prepared(view);
    }

    private void click(AdData ad, String from) {
        ClickHandler.processClick(context, posId, ad, from, null);
        AdReporter.reportAdEvent("click", ad, posId, from, null);
        if (listener != null) listener.onAdClick();
    }

    private void prepared(View view) {
        currentView = view;
        final AdData ad = currentAd;
        tracker = new ViewTracker(context, view, new NativeAd.ImpressionListener() {
            @Override
            public void onLoggingImpression() {
                AdReporter.reportAdEvent("view", ad, posId, "common", null);
                if (listener != null) listener.onImpression();
            }
        }, false);
        tracker.start();
        if (listener != null) listener.onViewPrepared(view);
    }

    private void failed(int errorCode) {
        if (listener != null) listener.onViewPrepareFailed(errorCode);
    }

    private void release() {
        if (tracker != null) tracker.unregister("release");
        if (htmlView != null) htmlView.webView.destroy();
        if (videoCard != null) videoCard.destroy();
        videoCard = null;
        tracker = null;
        htmlView = null;
        currentView = null;
    }

    public void onPause() {
        if (tracker != null) tracker.pause();
        if (videoCard != null) videoCard.onPause();
    }

    public void onResume() {
        if (tracker != null) tracker.resume();
        if (videoCard != null) videoCard.onResume();
    }

    public void onDestroy() {
        release();
    }
}
