/*
 * A FrameLayout that fills itself with one ContainerWebView: an AdWebView with JavaScript on and
 * scroll bars off. The field is public so callers can load content into it directly.
 */
package com.sdk.imp.webview.container;

import android.content.Context;
import android.widget.FrameLayout;

import com.sdk.imp.webview.AdWebView;

/** A frame holding the web view of a full-screen HTML ad. */
public class ContainerView extends FrameLayout {
    public final ContainerWebView webView;

    public ContainerView(Context context) {
        super(context);
        webView = new ContainerWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static class ContainerWebView extends AdWebView {
        public ContainerWebView(Context context) {
            super(context);
        }
    }
}
