/*
 * Exercises the SDK's public classes against a local ad server that each test starts through
 * Sdk.start and the @After method stops. It covers a native ad's load, impression, click and
 * failure, and a native ads manager handing out and merging ads and refusing a reload after an
 * empty answer. It also covers two report paths, UID2 token fetch, refresh and caching, the click
 * web page's app links and the multi-process preference client. Listeners append strings to
 * synchronized lists, which Sdk.waitFor polls while the main looper advances before the assertions
 * read them.
 */
package inhouse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.api.AdDataReportTask;
import com.sdk.api.CommonAdView;
import com.sdk.api.ExternalReport;
import com.sdk.api.NativeAd;
import com.sdk.api.NativeAdsManager;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.internal.loader.MultiProcessPreferences;
import com.sdk.imp.uid.UIDLoaderListener;
import com.sdk.imp.uid.UidError;
import com.sdk.imp.uid.UidHelper;
import com.sdk.imp.uid.UidTokenBean;
import com.sdk.imp.webview.MarketAppWebActivity;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {
    private LocalServer server;

    @After
    public void stop() {
        // Tests that need no server leave it null.
        if (server != null) server.stop();
    }

    @Test
    public void nativeAdLoadsShowsAndOpensItsClick() throws Exception {
        // The server holds one ad, on posid native1; its landing_url is what the click's web page
        // is later expected to load.
        server = Sdk.start("[{\"posid\":\"native1\",\"adid\":11,\"title\":\"Native one\",\"mt_type\":3,"
                + "\"app_show_type\":1,\"landing_url\":\"http://127.0.0.1/landing\"}]");
        // Synchronized because SDK callbacks may arrive on other threads while waitFor reads the
        // list on the test thread.
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        NativeAd ad = new NativeAd("native1");
        ad.setListener(new NativeAd.NativeListener() {
            public void onAdLoaded(NativeAd a) { events.add("loaded " + a.getTitle()); }
            public void onFailed(int code) { events.add("failed " + code); }
        });
        ad.setImpressionListener(new NativeAd.NativeImpressionListener() {
            public void onAdImpression() { events.add("impression"); }
            public void onAdClick() { events.add("click"); }
        });
        ad.load();
        Sdk.waitFor("load", () -> events.contains("loaded Native one"));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        root.addView(title, 300, 100);
        activity.setContentView(root);
        // The activity is made visible before the view is registered. The impression wait then
        // needs both the listener event and a view report on the server.
        controller.start().resume().visible();
        ad.registerViewForInteraction(root);
        Sdk.waitFor("impression", () -> events.contains("impression") && Sdk.report(server, "view") != null);

        // The click lands on the child TextView, not on the registered root, and is still expected
        // to reach onAdClick and produce a click report.
        title.performClick();
        Sdk.waitFor("click", () -> events.contains("click") && Sdk.report(server, "click") != null);
        // The intent is taken from the application's record of started activities. Robolectric
        // does not launch it, so the activity is built from that intent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketAppWebActivity.class.getName(), opened.getComponent().getClassName());
        MarketAppWebActivity web = Robolectric.buildActivity(MarketAppWebActivity.class, opened).setup().get();
        // webView is read through its shadow, which remembers the last URL loaded.
        String shown = shadowOf(web.webView).getLastLoadedUrl();
        assertEquals("http://127.0.0.1/landing", shown);

        // The server has no ad for this posid; 114 is the failure code the test expects for that
        // answer.
        NativeAd empty = new NativeAd("nothing-here");
        empty.setListener(new NativeAd.NativeListener() {
            public void onAdLoaded(NativeAd a) { events.add("loaded empty"); }
            public void onFailed(int code) { events.add("failed " + code); }
        });
        empty.load();
        Sdk.waitFor("empty answer", () -> events.contains("failed 114"));
        System.out.println("NativeAd: " + events + ", click opened " + opened.getComponent().getShortClassName()
                + " on " + shown);
    }

    @Test
    public void nativeAdsManagerHandsOutAdsAndBlocksAfterAnEmptyAnswer() throws Exception {
        // Three ads share posid feed, in the order First, Second, Third.
        server = Sdk.start("[{\"posid\":\"feed\",\"adid\":1,\"title\":\"First\"},"
                + "{\"posid\":\"feed\",\"adid\":2,\"title\":\"Second\"},{\"posid\":\"feed\",\"adid\":3,\"title\":\"Third\"}]");
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        NativeAdsManager manager = new NativeAdsManager("feed");
        manager.setListener(listener(events, "feed"));
        manager.load();
        Sdk.waitFor("feed load", () -> events.contains("feed loaded"));
        NativeAd first = manager.nextNativeAd();
        // Two PlaceHolders sit at indexes 1 and 3. With First already taken by nextNativeAd, the
        // assertions expect the size to stay 4 and index 3 to hold Third; index 1 is printed
        // below.
        ArrayList<Object> merged = manager.mergeDataList(new ArrayList<Object>(Arrays.asList(
                "row A", new NativeAdsManager.PlaceHolder(), "row B", new NativeAdsManager.PlaceHolder())));
        assertEquals("First", first.getTitle());
        assertEquals(4, merged.size());
        assertEquals("Third", ((NativeAd) merged.get(3)).getTitle());

        NativeAdsManager empty = new NativeAdsManager("empty-feed");
        empty.setListener(listener(events, "empty"));
        empty.load();
        Sdk.waitFor("empty answer", () -> events.contains("empty failed 114"));
        // A second load on the same manager after the empty answer is expected to fail with 118
        // rather than repeat 114.
        empty.load();
        Sdk.waitFor("blocked reload", () -> events.contains("empty failed 118"));
        System.out.println("NativeAdsManager: next=" + first.getTitle() + " merged=[" + merged.get(0) + ", "
                + ((NativeAd) merged.get(1)).getTitle() + ", " + merged.get(2) + ", "
                + ((NativeAd) merged.get(3)).getTitle() + "] events=" + events);
    }

    /**
     * Prefixes each event with the manager's name so that both managers can share one list.
     */
    private static NativeAdsManager.NativeAdsListener listener(List<String> events, String name) {
        return new NativeAdsManager.NativeAdsListener() {
            public void onAdLoaded() { events.add(name + " loaded"); }
            public void onFailed(int code) { events.add(name + " failed " + code); }
        };
    }

    @Test
    public void externalReportAndAdDataReportTaskReachTheServer() throws Exception {
        // No ads are served; this test only needs the report endpoint.
        server = Sdk.start("[]");
        // The assertions read pkg from the fourth argument and error_count from the last one, 2.
        ExternalReport.report("install", "pos7", 7, "com.example.game", "1700000000",
                Collections.singletonMap("channel", "store"), "E1", "timeout", 2);
        Sdk.waitFor("report", () -> Sdk.report(server, "install") != null);
        LocalServer.Request r = Sdk.report(server, "install");
        assertEquals("com.example.game", r.param("pkg"));
        assertEquals("2", r.param("error_count"));
        CommonAdView view = new CommonAdView(RuntimeEnvironment.getApplication());
        view.setPosId("pos8");
        AdDataReportTask task = new AdDataReportTask();
        // The fields are set directly. The report is expected to carry the view's posid, pos8, not
        // the ad data's posid, other.
        task.adView = view;
        task.adData = AdData.fromJson(new JSONObject("{\"posid\":\"other\",\"adid\":8}"));
        // run is called on the test thread, and the report is still awaited rather than asserted
        // at once.
        task.run();
        Sdk.waitFor("ad data report", () -> Sdk.report(server, "ad_data") != null);
        assertEquals("pos8", Sdk.report(server, "ad_data").param("posid"));
        System.out.println("ExternalReport reached the server: /report?" + r.query
                + "; AdDataReportTask: /report?" + Sdk.report(server, "ad_data").query);
    }

    @Test
    public void uidHelperGetsRefreshesAndCachesTokens() throws Exception {
        server = Sdk.start("[]");
        // The same helper object serves every call below, so later calls build on the tokens the
        // earlier ones fetched.
        UidHelper uid = UidHelper.getInstance();
        List<Object> results = Collections.synchronizedList(new ArrayList<Object>());
        UIDLoaderListener listener = new UIDLoaderListener() {
            public void onSuccess(UidTokenBean token) { results.add(token); }
            public void onFailed(UidError error) { results.add(error.getStatus() + ": " + error.getMsg()); }
        };
        // A mixed-case address is used here and a hash of the lower-case one below; the two tokens
        // are expected to share their first 22 characters.
        uid.getUidByEmail("User@Example.com", "api-key", listener);
        Sdk.waitFor("token by e-mail", () -> results.size() == 1);
        UidTokenBean byEmail = (UidTokenBean) results.get(0);
        uid.getUidByEmailSHA256(uid.getSHA256("user@example.com"), "api-key", listener);
        Sdk.waitFor("token by hash", () -> results.size() == 2);
        UidTokenBean byHash = (UidTokenBean) results.get(1);
        // Refreshes with the hash call's refresh token; the outcome reaches the same listener as a
        // third entry.
        uid.refreshUidToken(byHash.getRefresh_token());
        Sdk.waitFor("refresh", () -> results.size() == 3);
        UidTokenBean refreshed = (UidTokenBean) results.get(2);
        // Reads the cached value under UID_KEY through the multi-process preference client,
        // defaulting to empty when nothing is stored.
        String cached = MultiProcessPreferences.getClient(RuntimeEnvironment.getApplication()).getString(UidHelper.UID_KEY, "");
        assertEquals(refreshed.getAdvertising_token(), uid.getUid2ADX());
        assertTrue(cached.contains(refreshed.getAdvertising_token()));
        assertEquals(byEmail.getAdvertising_token().substring(0, 22), byHash.getAdvertising_token().substring(0, 22));
        // A custom ID is then expected to replace the token that getUid2ADX returns.
        uid.setCustomUid("custom-id-1");
        assertEquals("custom-id-1", uid.getUid2ADX());
        // An empty API key; a fourth callback is awaited and printed, not asserted.
        uid.getUidByEmail("user@example.com", "", listener);
        Sdk.waitFor("refused key", () -> results.size() == 4);
        System.out.println("UID2: email=" + byEmail.getAdvertising_token() + " hash=" + byHash.getAdvertising_token()
                + " refreshed=" + refreshed.getAdvertising_token() + " cached=" + cached + " custom=custom-id-1"
                + " no key -> " + results.get(3));
    }

    @Test
    public void uidRefreshAnsweredWithoutATokenKeepsTheRefreshToken() throws Exception {
        server = Sdk.start("[]");
        // A one-element array lets the server's route lambda see the answer the test changes
        // later.
        String[] refreshAnswer = {"busy"};
        // identity_expires is 0, and the later getUid2ADX call is expected to start a refresh
        // whose outcome reaches the listener below.
        server.route("/v1/token/generate", r -> LocalServer.Response.json("{\"status\":\"success\",\"body\":{"
                + "\"advertising_token\":\"old\",\"refresh_token\":\"refresh-1\",\"identity_expires\":0}}"));
        // The first refresh answer, busy, is not JSON; the listener is expected to hear JSON_ERROR
        // for it.
        server.route("/v1/token/refresh", r -> LocalServer.Response.json(refreshAnswer[0]));
        UidHelper uid = UidHelper.getInstance();
        List<Object> results = Collections.synchronizedList(new ArrayList<Object>());
        uid.getUidByEmail("user@example.com", "api-key", new UIDLoaderListener() {
            public void onSuccess(UidTokenBean token) { results.add(token.getAdvertising_token()); }
            public void onFailed(UidError error) { results.add(error.getStatus()); }
        });
        Sdk.waitFor("token", () -> results.size() == 1);
        uid.getUid2ADX();
        Sdk.waitFor("refresh answered without a token", () -> results.size() == 2);
        // The second answer succeeds with the largest long as its expiry, and the final getUid2ADX
        // is expected to return new.
        refreshAnswer[0] = "{\"status\":\"success\",\"body\":{\"advertising_token\":\"new\",\"refresh_token\":\"refresh-2\","
                + "\"identity_expires\":" + Long.MAX_VALUE + "}}";
        uid.getUid2ADX();
        Sdk.waitFor("second refresh", () -> results.size() == 3);
        // The results in arrival order: the fetched token, the failed refresh's status, then the
        // refreshed token.
        assertEquals(Arrays.asList("old", UidError.JSON_ERROR, "new"), results);
        assertEquals("new", uid.getUid2ADX());
    }

    /** The web page of an ad's click; it keeps what it would start. */
    public static class WebPage extends MarketAppWebActivity {
        final List<Intent> started = new ArrayList<>();

        /**
         * Records each intent the page tries to start and reports it as started, so nothing is
         * launched and the test can inspect what would have been.
         */
        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            started.add(intent);
            return true;
        }
    }

    @Test
    public void webPageAppLinksStartNoSelectorAndMayHaveNoData() {
        // Built without an intent; the page's WebViewClient is taken from the shadow WebView and
        // called directly.
        WebPage web = Robolectric.buildActivity(WebPage.class).setup().get();
        android.webkit.WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // true means the client handled the URL itself. This app link names only a package, and
        // the first recorded intent is expected to target it.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "android-app://com.example.game"));
        // This app link carries a scheme, host and path after the package, plus an intent fragment
        // with a selector. The second intent's data is expected to be rebuilt as an https URL from
        // those parts, with its selector dropped.
        assertTrue(client.shouldOverrideUrlLoading(web.webView,
                "android-app://com.example.game/https/example.com/play#Intent;SEL;component=com.example.game/.Internal;end"));
        assertEquals("com.example.game", web.started.get(0).getPackage());
        assertEquals("https://example.com/play", web.started.get(1).getDataString());
        assertEquals(null, web.started.get(1).getSelector());
    }

    @Test
    public void multiProcessPreferencesPutAndGetEachType() {
        Application app = RuntimeEnvironment.getApplication();
        // The client is obtained from the application, and each typed put is read back with the
        // matching typed get.
        MultiProcessPreferences.PreferenceClient prefs = MultiProcessPreferences.getClient(app);
        prefs.putBoolean("b", true);
        prefs.putInt("i", 42);
        prefs.putLong("l", 1234567890123L);
        prefs.putString("s", "text");
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(42, prefs.getInt("i", 0));
        assertEquals(1234567890123L, prefs.getLong("l", 0));
        assertEquals("text", prefs.getString("s", ""));
        // A key that was never written returns the supplied default.
        assertEquals("none", prefs.getString("missing", "none"));
        System.out.println("MultiProcessPreferences via provider: b=" + prefs.getBoolean("b", false) + " i="
                + prefs.getInt("i", 0) + " l=" + prefs.getLong("l", 0) + " s=" + prefs.getString("s", "")
                + " missing=" + prefs.getString("missing", "none"));
    }
}
