/*
 * Drives the in-house SDK's banner, interstitial and common ad views under Robolectric against a
 * local ad server, which each test starts from a JSON list of ads, and checks their listener
 * callbacks. Each listener appends "<name> <event>" strings to one shared events list. The tests
 * wait on that list, on the server's recorded requests and on view state before asserting. Where
 * timed behaviour such as refresh matters, the main looper is advanced by hand, and the server is
 * stopped after every test.
 */
package inhouse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.sdk.api.BannerView;
import com.sdk.api.CommonAdView;
import com.sdk.api.Const;
import com.sdk.api.InterstitialAd;
import com.sdk.api.InterstitialAdListener;
import com.sdk.api.R;
import com.sdk.imp.InterstitialActivity;
import com.sdk.imp.internal.loader.AdData;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkViewTest {
    private LocalServer server;
    /**
     * Synchronized so that the callbacks adding events and the waitFor conditions reading them go
     * through one lock; each entry is a listener name plus an event, and failures carry their
     * code, as in "empty failed 114".
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void stop() {
        // Null when a test failed before Sdk.start returned, so there is nothing to stop.
        if (server != null) server.stop();
    }

    /**
     * Counts only the recorded requests whose path is /ad, so requests on other paths do not
     * change the refresh arithmetic below.
     */
    private long adRequests() {
        return server.requests.stream().filter(r -> r.path.equals("/ad")).count();
    }

    @Test
    public void bannerViewLoadsShowsClicksRefreshesAndFails() throws Exception {
        // One banner ad with a 30 s refresh interval and an HTML body linking to the landing URL;
        // the same URL is later handed to the WebView client as a tap.
        server = Sdk.start("[{\"posid\":\"banner1\",\"adid\":21,\"app_show_type\":2,\"refresh_interval\":30,"
                + "\"html\":\"<a href='http://127.0.0.1/land'>Play</a>\",\"mt_type\":2,\"landing_url\":\"http://127.0.0.1/land\"}]");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        BannerView banner = new BannerView(controller.get());
        banner.setPosId("banner1");
        banner.setRequestMode(Const.REQUEST_MODEL_ONLY_NET);
        banner.setBannerAdListener(bannerListener("banner"));
        controller.get().setContentView(banner);
        // The activity is resumed and made visible before loadAd, and the first wait is on the
        // impression event.
        controller.start().resume().visible();
        banner.loadAd();
        Sdk.waitFor("banner impression", () -> events.contains("banner impression"));
        WebView web = (WebView) banner.getChildAt(0);
        // The HTML the banner handed to its WebView, read from the shadow and printed at the end.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Simulates following the ad link; the wait then needs both the clicked callback and a
        // click report recorded by the server.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/land");
        Sdk.waitFor("banner click", () -> events.contains("banner clicked") && Sdk.report(server, "click") != null);

        // Paused for 40 s, longer than the 30 s refresh interval, the banner is expected to make
        // no new /ad request, so the count stays at 1 from the first load.
        banner.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        long whilePaused = adRequests();
        banner.onResume();
        // After resume, 31 s of looper time passes the 30 s interval once, so exactly a second /ad
        // request and a second loaded event are expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Sdk.waitFor("refresh", () -> adRequests() == 2 && Collections.frequency(events, "banner loaded") == 2);
        // The refreshed ad is read from child index 0 again; the check is that JavaScript run on
        // it mentions sdk.
        WebView refreshed = (WebView) banner.getChildAt(0);
        Sdk.waitFor("refreshed page started", () -> String.valueOf(shadowOf(refreshed).getLastEvaluatedJavascript()).contains("sdk"));

        // A posid the server has no entry for; its failure is expected with code 114.
        BannerView empty = new BannerView(controller.get());
        empty.setPosId("no-banner");
        empty.setBannerAdListener(bannerListener("empty"));
        empty.loadAd();
        Sdk.waitFor("banner failure", () -> events.contains("empty failed 114"));
        // whilePaused was captured before onResume, so the refresh request after resume does not
        // count in it.
        assertEquals(1, whilePaused);
        System.out.println("BannerView: page=" + page + " renderer=" + shadowOf(web).getLastEvaluatedJavascript()
                + " ad requests while paused=" + whilePaused + " after resume=" + adRequests() + " events=" + events);
    }

    /**
     * Tags every callback with name so several ad views can share events without their entries
     * mixing.
     */
    private BannerView.BannerListener bannerListener(String name) {
        return new BannerView.BannerListener() {
            public void onBannerLoaded(BannerView v, int w) { events.add(name + " loaded"); }
            public void onBannerPrepared(BannerView v) { events.add(name + " prepared"); }
            public void onBannerFailed(BannerView v, int code) { events.add(name + " failed " + code); }
            public void onBannerImpression(BannerView v) { events.add(name + " impression"); }
            public void onBannerClicked(BannerView v) { events.add(name + " clicked"); }
        };
    }

    @Test
    public void interstitialLoadsShowsCountsDownAndCloses() throws Exception {
        server = Sdk.start("[{\"posid\":\"inter1\",\"adid\":31,\"app_show_type\":1,\"title\":\"Big game\","
                + "\"button_text\":\"Play\",\"mt_type\":2,\"landing_url\":\"http://127.0.0.1/inter\"}]");
        Application app = RuntimeEnvironment.getApplication();
        // An empty posid is expected to fail with code 129.
        InterstitialAd noId = new InterstitialAd(app, "");
        noId.setInterstitialAdListener(interstitialListener("no id"));
        noId.loadAd();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline case.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, loading inter1 is expected to fail with code 115 even though the
        // server has that ad.
        shadowOf(cm).setActiveNetworkInfo(null);
        InterstitialAd offline = new InterstitialAd(app, "inter1");
        offline.setInterstitialAdListener(interstitialListener("offline"));
        offline.loadAd();
        Sdk.waitFor("checks", () -> events.contains("no id failed 129") && events.contains("offline failed 115"));
        // Restored before the no-fill load and the real load, which both need the server.
        shadowOf(cm).setActiveNetworkInfo(network);
        InterstitialAd noFill = new InterstitialAd(app, "no-fill");
        noFill.setInterstitialAdListener(interstitialListener("no fill"));
        noFill.loadAd();

        InterstitialAd ad = new InterstitialAd(app, "inter1");
        ad.setInterstitialAdListener(interstitialListener("ad"));
        ad.setShowTimeMills(2);
        ad.loadAd();
        // One wait covers both the successful load and the no-fill failure with code 114, the same
        // code as the banner with no ad.
        Sdk.waitFor("load", () -> events.contains("ad loaded") && events.contains("no fill failed 114"));
        assertTrue(ad.isReady());
        // Showing uses up the ad, so isReady turns false at once; the activity start is only
        // recorded, so the test builds InterstitialActivity itself from the recorded intent.
        ad.showAd(0xFF336699);
        assertFalse(ad.isReady());
        Intent intent = shadowOf(app).getNextStartedActivity();
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        TextView seconds = activity.findViewById(R.id.seconds_view);
        String countdownStart = seconds.getText().toString();
        // The colour passed to showAd must come through to the ad body as its background.
        assertEquals(0xFF336699, ((ColorDrawable) activity.findViewById(R.id.ll_ad_body_inner).getBackground()).getColor());
        View close = activity.findViewById(R.id.iv_close);
        // Waits until the close view is visible; its countdown text at start is kept in
        // countdownStart for the printout.
        Sdk.waitFor("displayed and countdown", () -> events.contains("ad displayed") && close.getVisibility() == View.VISIBLE);
        // The call-to-action button is found by type rather than by id inside the ad container.
        Button play = findButton(activity.findViewById(R.id.ll_ad_container));
        play.performClick();
        Sdk.waitFor("click", () -> events.contains("ad clicked"));
        close.performClick();
        // Closing must both finish the activity and report the dismissal, checked together in one
        // assertion.
        assertTrue(activity.isFinishing() && events.contains("ad dismissed"));
        System.out.println("InterstitialAd: countdown from " + countdownStart + ", button '" + play.getText()
                + "', events=" + events);
    }

    /**
     * Depth-first search that returns the first Button in child order, or null when the subtree
     * holds none.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private InterstitialAdListener interstitialListener(String name) {
        return new InterstitialAdListener() {
            public void onAdLoaded() { events.add(name + " loaded"); }
            public void onAdLoadFailed(int code) { events.add(name + " failed " + code); }
            public void onAdDisplayed() { events.add(name + " displayed"); }
            public void onAdClicked() { events.add(name + " clicked"); }
            public void onAdDismissed() { events.add(name + " dismissed"); }
        };
    }

    @Test
    public void commonAdViewLoadsPreloadsAndSkipsAnAdThatFails() throws Exception {
        // Three ads under one posid: one with app_show_type 7, then one each of types 1 and 2.
        server = Sdk.start("[{\"posid\":\"common1\",\"adid\":41,\"app_show_type\":7,\"title\":\"Unknown type\"},"
                + "{\"posid\":\"common1\",\"adid\":42,\"app_show_type\":1,\"title\":\"Works\"},"
                + "{\"posid\":\"common1\",\"adid\":43,\"app_show_type\":2,\"html\":\"<p>hi</p>\"}]");
        Application app = RuntimeEnvironment.getApplication();
        CommonAdView view = new CommonAdView(app);
        view.setPosId("common1");
        view.setRequestMode(Const.REQUEST_MODEL_ONLY_NET);
        view.setCommonAdLoadListener(commonListener("load"));
        // loadAd is called twice in a row; the one listener is expected to see a load and also a
        // failure with code 119.
        view.loadAd();
        view.loadAd();
        Sdk.waitFor("load", () -> events.contains("load loaded"));
        assertTrue(events.contains("load failed 119"));
        // Records the posid, price and child view type the view ended on, for the printout.
        String shown = view.getPosId() + " price " + view.getPrice() + " child " + view.getChildAt(0).getClass().getSimpleName();

        CommonAdView preload = new CommonAdView(app);
        preload.setPosId("common1");
        preload.setCommonAdLoadListener(commonListener("preload"));
        preload.setCommonAdPreLoadListener(new CommonAdView.CommonPreLoadListener() {
            public void onAdPreLoaded(int count) { events.add("preloaded " + count); }
            public void onAdPreloadFailed(int code) { events.add("preload failed " + code); }
        });
        preload.preLoad();
        // From the three served common1 entries, the preload listener is expected to report a
        // count of 2.
        Sdk.waitFor("preload", () -> events.contains("preloaded 2"));

        CommonAdView fromList = new CommonAdView(app);
        fromList.setCommonAdLoadListener(commonListener("list"));
        ArrayList<AdData> list = new ArrayList<>();
        // The ad is built in the test under posid common2, which the server does not serve, so the
        // view must load it from the list.
        list.add(AdData.fromJson(new JSONObject("{\"posid\":\"common2\",\"adid\":44,\"app_show_type\":2,\"html\":\"<b>x</b>\"}")));
        fromList.loadAdFromList(list);
        Sdk.waitFor("list", () -> events.contains("list loaded"));
        CommonAdView destroyed = new CommonAdView(app);
        destroyed.setCommonAdLoadListener(commonListener("destroyed"));
        // No posid is set, and loadAd is followed at once by onDestroy; draining the main looper
        // lets any posted callback land in events before they are printed.
        destroyed.loadAd();
        destroyed.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("CommonAdView: shown " + shown + ", from list " + fromList.getChildAt(0).getClass().getSimpleName()
                + ", events=" + events);
    }

    private CommonAdView.CommonLoadListener commonListener(String name) {
        return new CommonAdView.CommonLoadListener() {
            public void onAdClicked() { events.add(name + " clicked"); }
            public void onAdFailed(CommonAdView v, int code) { events.add(name + " failed " + code); }
            public void onAdImpression() { events.add(name + " impression"); }
            public void onAdLoaded(CommonAdView v) { events.add(name + " loaded"); }
        };
    }
}
