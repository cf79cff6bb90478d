package com.sdk.imp;

import android.webkit.WebView;

/**
 * Tells a banner's creative how it is shown: a DOM event "sdkstarted", "sdkimpression" or
 * "sdkstopped" on its document.
 */
public class AdRenderer {
    private WebView webView;

    public static AdRenderer create() {
        return new AdRenderer();
    }

    public void attachView(WebView view) {
        webView = view;
    }

    public void onStarted() {
        dispatch("sdkstarted");
    }

    public void onImpression() {
        dispatch("sdkimpression");
    }

    public void onStopped() {
        dispatch("sdkstopped");
    }

    private void dispatch(String event) {
        if (webView != null) {
            webView.evaluateJavascript("document.dispatchEvent(new Event('" + event + "'))", null);
        }
    }
}
