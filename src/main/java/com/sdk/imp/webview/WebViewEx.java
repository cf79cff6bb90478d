/*
 * A WebView subclass whose three constructors each remove three named JavaScript interfaces on API
 * levels 11 to 16, so pages cannot reach those built-in bridges. resetWebState resumes WebView
 * timers, which are shared by every WebView in the process, and clears remembered SSL error
 * choices. MarketAppWebActivity calls resetWebState before loading its page.
 */
package com.sdk.imp.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

@SuppressLint("NewApi")
public class WebViewEx extends WebView {

	public WebViewEx(Context context) {
		super(context);
		if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17)
        {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
	}
	
	public void resetWebState() {
		resumeTimers();
		clearSslPreferences();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17)
        {
        	removeJavascriptInterface("searchBoxJavaBridge_");
	        removeJavascriptInterface("accessibility");
	        removeJavascriptInterface("accessibilityTraversal");
        }
	}
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17)
        {
        	removeJavascriptInterface("searchBoxJavaBridge_");
	        removeJavascriptInterface("accessibility");
	        removeJavascriptInterface("accessibilityTraversal");
        }
	}
	
}
