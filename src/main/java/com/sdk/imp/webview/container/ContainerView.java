package com.sdk.imp.webview.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/** A frame holding the web view of a full-screen HTML ad. */
public class ContainerView extends FrameLayout {
    public final ContainerWebView webView;

    public ContainerView(Context context) {
        super(context);
        webView = new ContainerWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static class ContainerWebView extends WebView {
        @SuppressLint("SetJavaScriptEnabled")
        public ContainerWebView(Context context) {
            super(context);
            getSettings().setJavaScriptEnabled(true);
        }
    }
}
