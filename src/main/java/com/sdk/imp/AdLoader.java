package com.sdk.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.imp.g.AdListResult;
import com.sdk.imp.g.AdLoadRequest;
import com.sdk.imp.h.ClickHandler;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.report.AdReporter;
import com.sdk.imp.webview.AdWebView;
import com.sdk.utils.DensityUtils;
import com.sdk.utils.MainThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a placement's HTML ad and draws it in an AdWebView. The view is handed over at once
 * (onLoaded); its page is loaded then when the view must be prepared, otherwise once startWebView
 * is called, and a finished page means prepared. A link the page opens is the ad's click. Errors:
 * the request's code, 114 no HTML ad in the answer, 131 no answer within the time-out, 117 the page
 * failed to load.
 */
public class AdLoader {
    public interface LoadListener {
        void onLoaded(View view, int width, AdData ad);

        void onAdPrepared();

        void onClicked();

        void onFailed(int errorCode);

        void onAdPrepareFail(int errorCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String posId;
    private int loadTimeout = 15000;
    private boolean needPrepareView;
    private int requestMode = Const.REQUEST_MODEL_MIX;
    private LoadListener listener;
    private final Map<String, String> extraParameters = new HashMap<>();
    private AdData commonRawAd;
    private AdData currentAd;
    private AdWebView webView;
    private View attachedView;
    private boolean started;
    private boolean pageRequested;
    private boolean prepared;
    private int loadId;

    public AdLoader(Context context) {
        this.context = context;
    }

    public void setPosId(String posId) { this.posId = posId; }
    public void setLoadTimeout(int timeoutMs) { loadTimeout = timeoutMs; }
    public void setNeedPrepareView(boolean need) { needPrepareView = need; }
    public void setRequestMode(int mode) { requestMode = mode; }
    public void setListener(LoadListener listener) { this.listener = listener; }
    public void setExtraParameters(Map<String, String> params) { extraParameters.putAll(params); }

    /** The next load shows this ad instead of asking the server. */
    public void setCommonRawAd(AdData ad) { commonRawAd = ad; }

    public boolean shouldNotifyOnLoad() { return !needPrepareView; }

    public boolean isWebViewPrepared() { return prepared; }

    public void load() {
        final int id = ++loadId;
        if (commonRawAd != null) {
            render(commonRawAd);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (id == loadId) {
                    loadId++;
                    listener.onFailed(131);
                }
            }
        }, loadTimeout);
        AdLoadRequest request = new AdLoadRequest(posId);
        request.setAdNum(1);
        request.setRequestMode(requestMode);
        if (!extraParameters.isEmpty()) {
            request.setExtraParameters(extraParameters);
        }
        request.setLoadListener(new AdLoadRequest.AdLoadListener() {
            @Override
            public void onAdLoaded(AdListResult result) {
                if (id != loadId) return;
                loadId++;
                AdData ad = firstHtmlAd(result.getAds());
                if (ad == null) {
                    listener.onFailed(114);
                } else {
                    render(ad);
                }
            }

            @Override
            public void onFailed(AdListResult result) {
                if (id != loadId) return;
                loadId++;
                listener.onFailed(result.getErrorCode());
            }
        });
        request.load();
    }

    private static AdData firstHtmlAd(List<AdData> ads) {
        for (AdData ad : ads) {
            if (!TextUtils.isEmpty(ad.getHtml())) return ad;
        }
        return null;
    }

    private void render(final AdData ad) {
        destroyView();
        currentAd = ad;
        prepared = false;
        pageRequested = false;
        final AdWebView view = new AdWebView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, String url) {
                if (v == webView && !prepared) {
                    prepared = true;
                    listener.onAdPrepared();
                }
            }

            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                if (v == webView) listener.onAdPrepareFail(117);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                ClickHandler.processClick(context, posId, ad, url, null);
                AdReporter.reportAdEvent("click", ad, posId, "banner", null);
                listener.onClicked();
                return true;
            }
        });
        webView = view;
        if (needPrepareView || started) {
            loadPage();
        }
        listener.onLoaded(view, DensityUtils.dpToPx(320, context), ad);
    }

    private void loadPage() {
        pageRequested = true;
        webView.loadDataWithBaseURL(AdSdk.getBaseUrl(), currentAd.getHtml(), "text/html", "utf-8", null);
    }

    /** Lets the page load (any thread); an ad that arrives later loads its page at once. */
    public void startWebView() {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                started = true;
                if (webView != null && !pageRequested) {
                    loadPage();
                }
            }
        });
    }

    public void onImpression(AdData ad) {
        ad.setShowed(true);
    }

    public void notifyImpression() {
        if (currentAd != null) {
            onImpression(currentAd);
        }
    }

    public void attachView(View view) {
        attachedView = view;
    }

    private void destroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void destroy() {
        loadId++;
        destroyView();
        currentAd = null;
        attachedView = null;
    }

    public void release() {
        destroy();
    }
}
