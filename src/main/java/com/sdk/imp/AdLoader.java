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
import com.sdk.api.InternalAdError;
import com.sdk.api.VideoCardAd;
import com.sdk.api.Const;
import com.sdk.imp.g.AdListResult;
import com.sdk.imp.g.AdLoadRequest;
import com.sdk.imp.h.ClickHandler;
import com.sdk.imp.image.ImageLoader;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.report.AdReporter;
import com.sdk.imp.webview.AdWebView;
import com.sdk.utils.DensityUtils;
import com.sdk.utils.HttpClient;
import com.sdk.utils.MainThread;
import com.sdk.utils.NetworkUtils;
import com.sdk.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a placement's HTML ad and draws it in an AdWebView. The view is handed over at once
 * (onLoaded); its page is loaded then when the view must be prepared, otherwise once startWebView
 * is called, and a finished page means prepared. A link the page opens is the ad's click. Errors:
 * the request's code, 114 no HTML ad in the answer, 131 no answer within the time-out, 117 the page
 * failed to load.
 * <p>
 * loadMaterial fetches a video ad's VAST (following up to 5 wrappers), picks a playable media
 * file and keeps it in the app's cache folder, with the end card's images in the image cache.
 */
public class AdLoader {
    /** Result of loadMaterial, on the main thread. */
    public interface AdLoadCallback {
        void onSuccess(HashMap<String, String> params, AdMaterial material);

        void onFailed(InternalAdError error);
    }

    private static final int MAX_WRAPPERS = 5;
    private static final int MAX_DURATION_SECONDS = 120;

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

    public static void loadMaterial(final VideoCardAd card, final Context context, final AdData ad,
                                    final AdLoadCallback callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final AdMaterial material = new AdMaterial(ad);
                final InternalAdError error = fetchMaterial(card, context, ad, material);
                final HashMap<String, String> params = new HashMap<>();
                params.put("video_url", material.getVideoPath());
                params.put("video_length", String.valueOf(material.getDurationSeconds()));
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onSuccess(params, material);
                        } else {
                            AdSession.reportError(material, error.getErrorCode());
                            callback.onFailed(error);
                        }
                    }
                });
            }
        });
    }

    private static InternalAdError fetchMaterial(VideoCardAd card, Context context, AdData ad, AdMaterial material) {
        if ((ad.isWifiFlow() || (card != null && card.getVideoOnlyWifi())) && !NetworkUtils.isWifiConnected(context)) {
            return InternalAdError.NOT_WIFI_ERROR;
        }
        String url = ad.getVideoUrl();
        for (int documents = 0; url != null; documents++) {
            if (documents > MAX_WRAPPERS) return InternalAdError.WRAPPER_LIMIT_ERROR;
            HttpClient.HttpResponse response = HttpClient.request(url, null);
            if (response.statusCode != 200) return networkError(response);
            if (response.body.trim().isEmpty()) return InternalAdError.XML_NO_AD_DATA_ERROR;
            try {
                url = material.parse(response.body);
            } catch (Exception e) {
                return InternalAdError.XML_NO_AD_DATA_ERROR;
            }
        }
        if (material.mediaFiles.isEmpty()) return InternalAdError.NO_MEDIA_URL_ERROR;
        AdMaterial.MediaFile media = material.playableMedia();
        if (media == null) return InternalAdError.MEDIA_TYPE_ERROR;
        if (material.getDurationSeconds() > MAX_DURATION_SECONDS) return InternalAdError.MEDIA_DURATION_ERROR;
        File file = new File(context.getCacheDir(), "sdk_video_" + Integer.toHexString(media.url.hashCode()) + ".mp4");
        if (!file.exists()) {
            HttpClient.HttpResponse response = HttpClient.request(media.url, null);
            if (response.statusCode != 200) return networkError(response);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(response.bytes);
            } catch (Exception e) {
                file.delete();
                return InternalAdError.LRU_PUT_ERROR;
            }
        }
        material.setVideoPath(file.getPath());
        for (AdMaterial.ImageInfo image : material.getImages()) {
            if (!image.getUrls().isEmpty()) ImageLoader.fetch(context, image.getUrls().get(0), false);
        }
        if (!TextUtils.isEmpty(material.getImageData(context))) ImageLoader.fetch(context, material.getImageData(context), false);
        return null;
    }

    private static InternalAdError networkError(HttpClient.HttpResponse response) {
        return response.statusCode < 0 ? InternalAdError.NETWORK_OTHER_ERROR : InternalAdError.NETWORK_RESPONSE_ERROR;
    }
}
