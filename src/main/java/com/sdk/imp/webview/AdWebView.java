package com.sdk.imp.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/** The web view a banner's HTML ad is drawn in. */
public class AdWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }
}
