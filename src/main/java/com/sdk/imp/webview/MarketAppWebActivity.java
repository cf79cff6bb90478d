/*
 * Hosts an in-app web page whose URL and title arrive as intent extras, set by launch and read
 * again when a new intent reaches a running instance. onCreate checks the extras and a local cache
 * database, wires the views and the WebViewEx, then loads the page. The web clients set here call
 * back into shouldOverrideUrlLoading, dispatchIntentUrl, setProgressValue and stopLoading. Those
 * callbacks share the spinner, the progress bar and progressState. A progress value above 50
 * reveals the page and hides the spinner.
 */
package com.sdk.imp.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdk.api.R;
import com.sdk.utils.IntentUtils;

import java.io.File;
import java.net.URISyntaxException;

@SuppressLint("SetJavaScriptEnabled")
public class MarketAppWebActivity extends Activity {
    private final static String WEB_URL = "app_web_url";
    private final static String WEB_TITLE = "app_web_title";

    public WebViewEx webView = null;
    public TextView titleView = null;
    public ProgressBar progressBar = null;

    private TextView urlView;
    private String webUrl = "";
    private String postData = "";   //post 数据
    private String webTitle = null;

    private ImageView loadingImage;
    private RotateAnimation loadingAnimation;

    public FrameLayout rootParent;
    public View scanRoot;
    /**
     * Cleared when reading the first intent's extras throws; after that onNewIntent ignores every
     * later intent.
     */
    private boolean securityPassed = true;
    public View emptyView;
    public WebChromeClient.CustomViewCallback customViewCallback = null;

    /**
     * Load progress shared across setProgressValue calls: the last raw value accepted, the highest
     * value shown, and whether 100 was reached.
     */
    public static class ProgressState {
        public boolean loadComplete = false;
        public int displayProgress = 0;
        public int maxProgress = 0;
    }

    public boolean blockNetworkImages = false;
    public boolean backPressExits = false;
    public boolean blockedFlag;
    public ProgressState progressState = new ProgressState();

    /**
     * Each view is set only when its text is non-null, because either extra may be absent from the
     * intent.
     */
    private void refreshTitleAndUrl() {
        if (titleView != null && webTitle != null) {
            titleView.setText(webTitle);
        }

        if (urlView != null && webUrl != null) {
            urlView.setText(webUrl);
        }
    }

    private void hideLoadingIndicator() {
        // loadingAnimation stays null until showLoadingIndicator first runs, so the image is left
        // alone before then.
        if (loadingAnimation != null && loadingImage.getVisibility() == View.VISIBLE) {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.GONE);
        }
    }


    /**
     * Static entry point so the web clients can hand an intent: URL to the activity's private
     * handler.
     */
    public static void dispatchIntentUrl(MarketAppWebActivity activity, String url) {
        activity.launchIntentUrl(url);
    }

    /**
     * For an intent: URL, an activity found for the parsed intent is started and this page closes.
     * If none resolves, a market: browser_fallback_url opens the store and the page closes. Any
     * other case, or any exception, leaves the page open.
     */
    private void launchIntentUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("intent:")) {
            try {
                // The category, component and selector changes below mean the URL can reach only
                // activities that accept BROWSABLE through implicit resolution.
                Intent in = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // forbid launching activities without BROWSABLE category
                in.addCategory(Intent.CATEGORY_BROWSABLE);
                // forbid explicit call
                in.setComponent(null);
                if (Build.VERSION.SDK_INT >= 15) {
                    in.setSelector(null);
                }

                PackageManager pm = getPackageManager();
                ResolveInfo r = pm.resolveActivity(in, 0);

                if (r == null) {
                    String fallbackUrl = in.getStringExtra("browser_fallback_url");
                    if (fallbackUrl != null && fallbackUrl.startsWith("market:")) {
                        IntentUtils.openMarketUrl(fallbackUrl, this, null);
                        finish();
                    }
                } else {
                    startActivity(in);
                    finish();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads from getIntent(), so onNewIntent must call setIntent first or the old extras would be
     * read again.
     */
    private void readIntentExtras() {
        String loadUrl = getIntent().getStringExtra(WEB_URL);
        webTitle = getIntent().getStringExtra(WEB_TITLE);

        this.webUrl = loadUrl;
    }

    /**
     * Uses a POST with postData as the body when postData is non-empty, otherwise a plain GET;
     * nothing loads for an empty URL.
     */
    public void loadPageUrl() {
        if (!TextUtils.isEmpty(webUrl)) {
            if (!TextUtils.isEmpty(postData)) {
                webView.postUrl(webUrl, postData.getBytes());
            } else {
                webView.loadUrl(webUrl);
            }
        }
    }

    public void showLoadingIndicator() {
        // One full turn about the image centre every 800 ms, repeated until hideLoadingIndicator
        // clears it.
        loadingAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        loadingAnimation.setDuration(800L);
        loadingAnimation.setRepeatMode(Animation.RESTART);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(loadingAnimation);
        loadingImage.setVisibility(View.VISIBLE);
    }

    public void checkActivityFinishing() {
        if (isFinishing()) {
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history unless backPressExits is set; with no history or no
        // WebView it closes the activity.
        if (webView != null) {
            if (webView.canGoBack()) {
                if (backPressExits) {
                    super.onBackPressed();
                } else {
                    webView.goBack();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_web);

        //安全权限
        try {
            // Reading an extra unparcels the intent's extras; if that throws, the activity marks
            // itself failed and closes before any view is set up.
            if (getIntent().getStringExtra("SecurityCheck") == null);
        } catch (Exception e) {
            securityPassed = false;
            finish();
            return;
        }

        //如果没有这个DB 则尝试创建，异常了自动关闭Activity
        boolean needClose = false;
        // When the cache database file is missing, the code tries to create it, and closes the
        // activity if it cannot.
        File dirFile = new File("/data/data/" + getPackageName() + "/databases/webviewCache.db");
        if (!dirFile.exists()) {
            SQLiteDatabase db = null;
            try {
                db = openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
                if (db == null) {
                    needClose = true;
                }
            } catch (Exception e) {
                needClose = true;
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        if (needClose) {
            // finish() only schedules the close, so the setup below still runs in that case.
            finish();
        }
        readIntentExtras();

        rootParent = (FrameLayout) findViewById(R.id.root_parent);
        scanRoot = findViewById(R.id.root_scan);
        progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
        titleView = (TextView) findViewById(R.id.webview_title);
        urlView= (TextView) findViewById(R.id.webview_url);
        webView = (WebViewEx) findViewById(R.id.webview);
        loadingImage = (ImageView)findViewById(R.id.loading_cicle);

        // JavaScript and DOM storage are on for the pages; wide viewport plus overview mode fit
        // the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (blockNetworkImages) {
            webView.getSettings().setBlockNetworkImage(true);
        }

        webView.setWebChromeClient(new AppWebChromeClient (this));
        AppWebViewClient webClient = new AppWebViewClient(this);
        webView.setWebViewClient(webClient);

        // API levels 11 to 16 expose this built-in JavaScript bridge, so it is removed there.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        View browserClose = findViewById(R.id.browser_close);
        browserClose.setOnClickListener(new CloseClickListener(this));

        // The title is set before loading; resetWebState resumes WebView timers and clears stored
        // SSL choices before the first load.
        refreshTitleAndUrl();
        webView.resetWebState();
        loadPageUrl();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy() so the layout no longer
            // holds it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An instance whose first intent failed the extras check ignores all later intents.
        if (!securityPassed) {
            return;
        }
        // 安全权限
        try {
            if (intent.getStringExtra("SecurityCheck") == null)
                ;
        } catch (Exception e) {
            return;
        }
        // Stores the new intent first so readIntentExtras sees its URL and title; the page then
        // reloads and the header refreshes.
        setIntent(intent);
        readIntentExtras();
        loadPageUrl();
        refreshTitleAndUrl();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Calls WebView.onPause by reflection; any failure is swallowed so pausing the
            // activity never throws.
            Class.forName("android.webkit.WebView").getMethod("onPause").invoke(webView);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Calls WebView.onResume by reflection, ignoring any failure, to match onPause.
            Class.forName("android.webkit.WebView").getMethod("onResume").invoke(webView);
        } catch (Exception e) {
        }
    }

    /**
     * activity 启动
     */
    public static void launch(Context context, String webUrl, String webTitle) {
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added for
        // it.
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra(WEB_URL, webUrl);
        intent.putExtra(WEB_TITLE, webTitle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns true when the URL was handled here and the WebView must not load it, false to let
     * the WebView load it. A URL that does not parse as an intent is left to the WebView.
     */
    public boolean shouldOverrideUrlLoading(String url) {

        Intent intent = null;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // forbid launching activities without BROWSABLE category
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // forbid explicit call
            intent.setComponent(null);
            intent.setSelector(null);

        } catch (URISyntaxException e) {
            return false;
        }
        String dataString = intent.getDataString();

        if (dataString != null && dataString.startsWith("mms://")) {
            return false;
        }

        // rtsp streams are consumed and nothing is launched for them.
        if (dataString != null && dataString.startsWith("rtsp://")) {
            return true;
        }

        // file and ftp links stay in the WebView when the parsed intent is a VIEW.
        if (Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            if (url.startsWith("file://")
                    || url.startsWith("ftp://")
                    )
                return false;
        }

        if (Intent.ACTION_VIEW.equals(intent.getAction()) && (url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }

        // market links open the Play Store activity directly when the store is installed; they are
        // consumed either way, so the WebView never loads them.
        if (url.startsWith("market://")) {
            if (isMarketInstalled(getApplicationContext())) {
                Context context = getApplicationContext();
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                marketIntent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                marketIntent.setData(Uri.parse(url));
                IntentUtils.startActivitySafely(context, marketIntent);
            }
            return true;
        }

        try {
            // Any other scheme goes to another app if one accepts it; a missing activity or a
            // denied launch falls through to false.
            if (startActivityIfNeeded(intent, -1)) {
                return true;
            }
        } catch (ActivityNotFoundException e) {
        } catch (SecurityException e) {
        }

        return false;
    }

    public boolean isExternalScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.contains("weixin://") || url.startsWith("market://");
        }

        return false;
    }

    public static boolean isMarketInstalled(Context context) {
        try {
            // getPackageInfo throws when the store package is absent, which the catch turns into
            // false.
            if (context != null && context.getPackageManager().getPackageInfo("com.android.vending", 0) != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (manager != null && v != null) {
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void stopLoading() {
        hideLoadingIndicator();
    }

    /**
     * Maps a raw 0–100 progress value onto the bar with an eased curve and never moves the bar
     * backwards.
     */
    public void setProgressValue(int p) {

        // Raw values not above the last one accepted are dropped.
        if (progressState.displayProgress >= p) {
            return;
        }

        progressState.displayProgress = p;

        if (p < 0) {
            p = -1;
        } else {
            // Up to 33.3 the value is scaled by 1.2 and capped at 40, e.g. 30 becomes 36 and 33
            // becomes 39. From 33.4 to 50 it passes unchanged. Above 50 it is scaled by 1.1, e.g.
            // 80 becomes 88 and 95 becomes 104, which is then clamped to 100.
            if (p < 100) {   //进度条动效：前段按120%增加(最多到40), 超过50后按110%增加
                if (p <= 100 * 0.4f / (1.2f)) {
                    p = (int) (p * 1.2f);

                    if (p > 100 * 0.4f) {
                        p = (int) (100 * 0.4f);
                    }
                } else if (p > 100 * 0.5f) {
                    p = (int) (p * 1.1f);
                }
            }

            if (p > 100) {
                p = 100;
            }

            // Keeps the bar monotonic: after 33 shows 39, a raw 34 still shows 39.
            if (progressState.maxProgress > p) {
                p = progressState.maxProgress;
            } else {
                progressState.maxProgress = p;
            }
        }

        if (p < 0) {
            return;
        }

        // Above 50 the page is shown and the spinner removed.
        if (p > 50) {
            webView.setVisibility(View.VISIBLE);
            hideLoadingIndicator();
        }

        progressBar.setProgress(p);

        // Reaching 100 pins all state at 100 and hides the bar; later calls are dropped by the
        // first check, and the bar stays hidden.
        if (p >= 100) {
            progressState.loadComplete = true;
            progressState.displayProgress = 100;
            progressState.maxProgress = 100;
            progressBar.setVisibility(View.GONE);
        } else {
            if (!progressState.loadComplete) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
