/*
 * Passes each WebView load-progress update, from 0 to 100, to
 * MarketAppWebActivity.setProgressValue.
 */
package com.sdk.imp.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the page's load progress in MarketAppWebActivity. */
public class AppWebChromeClient extends WebChromeClient {
    private final MarketAppWebActivity activity;

    public AppWebChromeClient(MarketAppWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.setProgressValue(newProgress);
    }
}
