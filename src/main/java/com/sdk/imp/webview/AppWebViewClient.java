/*
 * Hooks MarketAppWebActivity's WebView navigation. intent: URLs go to
 * MarketAppWebActivity.dispatchIntentUrl and are never loaded in the page. Any other URL is left
 * to the activity's own shouldOverrideUrlLoading. Page start shows the activity's loading
 * indicator and page finish calls its stopLoading.
 */
package com.sdk.imp.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Routes MarketAppWebActivity's navigation: intent: URLs, market and app links; shows loading. */
public class AppWebViewClient extends WebViewClient {
    private final MarketAppWebActivity activity;

    public AppWebViewClient(MarketAppWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checked before the activity's own hook, so intent: URLs never reach it. Returning true
        // keeps the WebView from loading them.
        if (url.startsWith("intent:")) {
            MarketAppWebActivity.dispatchIntentUrl(activity, url);
            return true;
        }
        return activity.shouldOverrideUrlLoading(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.showLoadingIndicator();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.stopLoading();
    }
}
