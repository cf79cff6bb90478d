/*
 * Plays the SDK's video ads against the local server and the VAST routes from Sdk.serveVideo,
 * whose media reports 4 s. VideoCardAd is loaded for four placements, then one card runs through
 * impression, click, finish, replay, skip and destroy. CommonAdView loads a video from a list,
 * IncentiveVideoAd goes from load through its play activity to its end card, and VastReceiver fans
 * two broadcasts out to two listeners. Robolectric records started activities without launching
 * them, so the tests take each intent from a shadow and build the activity themselves. Listener
 * events go into one synchronized list, and server hits are read through Sdk.tracked and
 * Sdk.report.
 */
package inhouse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sdk.api.CommonAdView;
import com.sdk.api.IncentiveVideoAd;
import com.sdk.api.R;
import com.sdk.api.VideoCardAd;
import com.sdk.imp.HorizontalVideoCardView;
import com.sdk.imp.IncentiveVideoPlayActivity;
import com.sdk.imp.VastReceiver;
import com.sdk.imp.VerticalVideoCardView;
import com.sdk.imp.VideoAdDetailLandscapeActivity;
import com.sdk.imp.internal.loader.AdData;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkVideoTest {
    /**
     * card1 goes through the wrapper and lists com.game.a in its extension. card2 loads inline
     * with max_show_count 1, bad points at the empty VAST, and reward1 loads inline with the
     * button text Install.
     */
    private static final String ADS = "[{\"posid\":\"card1\",\"adid\":51,\"app_show_type\":3,\"mt_type\":2,"
            + "\"video_url\":\"{base}/vast/wrapper.xml\",\"landing_url\":\"{base}/landing\",\"extension\":\"{\\\"app\\\":[\\\"com.game.a\\\"]}\"},"
            + "{\"posid\":\"card2\",\"adid\":52,\"app_show_type\":3,\"max_show_count\":1,\"video_url\":\"{base}/vast/inline.xml\"},"
            + "{\"posid\":\"bad\",\"adid\":53,\"app_show_type\":3,\"video_url\":\"{base}/vast/empty.xml\"},"
            + "{\"posid\":\"reward1\",\"adid\":61,\"app_show_type\":3,\"mt_type\":2,\"button_text\":\"Install\","
            + "\"video_url\":\"{base}/vast/inline.xml\",\"landing_url\":\"{base}/landing\"}]";

    private LocalServer server;
    /**
     * JUnit builds a new instance per test, so this list starts empty each time and is shared by
     * every listener within that test.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private VideoCardAd.BrandVideoCardAdListener brand() {
        return new VideoCardAd.BrandVideoCardAdListener() {
            public void onImpression() { events.add("impression"); }
            public void onFinished() { events.add("finished"); }
            // Drops the scheme and host so that only the path, such as /vast-click, is kept and
            // events do not carry the server's address.
            public void onLearnMore(String url) { events.add("learn more " + url.replaceAll("http://[^/]+", "")); }
            public void onSkip() { events.add("skip"); }
            public void onReplay() { events.add("replay"); }
            public void onKeyPercentProgress(float percent) { events.add("progress " + percent); }
        };
    }

    private VideoCardAd.VideoCardAdLoadListener loaded(String name) {
        return new VideoCardAd.VideoCardAdLoadListener() {
            // The view's class name shows the layout picked: the loads below expect
            // HorizontalVideoCardView for card1 and VerticalVideoCardView for card2.
            public void onLoadSuccess(View view, int index, int templateType) { events.add(name + " loaded " + view.getClass().getSimpleName()); }
            public void onFailed(int code) { events.add(name + " failed " + code); }
        };
    }

    @Test
    public void videoCardAdLoadsPlaysAndReportsItsEvents() throws Exception {
        server = Sdk.start(ADS);
        Sdk.serveVideo(server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This uses the same card1 placement but with com.other, which its extension does not
        // list; failure code 120 is expected.
        new VideoCardAd(activity, "card1", brand()).load(loaded("other app"), "com.other");
        // The empty VAST is expected to fail with code 104.
        new VideoCardAd(activity, "bad", brand()).load(loaded("bad vast"));
        VideoCardAd portrait = new VideoCardAd(activity, "card2", brand());
        portrait.load(loaded("card2"));
        VideoCardAd card = new VideoCardAd(activity, "card1", brand());
        // Loaded with the package its extension lists, card1 is expected to succeed.
        card.load(loaded("card1"), "com.game.a");
        // All four loads are in flight together, so one wait covers them.
        Sdk.waitFor("loads", () -> events.contains("card1 loaded HorizontalVideoCardView")
                && events.contains("card2 loaded VerticalVideoCardView") && events.contains("other app failed 120")
                && events.contains("bad vast failed 104"));
        assertTrue(portrait.getSplashView() instanceof VerticalVideoCardView);

        // Putting the card on screen is expected to report its impression.
        activity.setContentView(card.getSplashView());
        Sdk.waitFor("impression", () -> events.contains("impression"));
        card.mute();
        // Learn more opens the ClickThrough from the inline VAST, reached through the wrapper, and
        // the activity records it as a started intent.
        card.getLearnMoreView().performClick();
        assertEquals(server.baseUrl() + "/vast-click", shadowOf(activity).getNextStartedActivity().getDataString());
        // The media reports 4 s, so finishing takes that much looper time.
        Sdk.waitFor("finished", () -> events.contains("finished"));
        // Replay, then skip; the wait needs both the BS_SKIP report and the skip tracking hit.
        card.getReplayView().performClick();
        card.getSkipView().performClick();
        Sdk.waitFor("brand reports", () -> Sdk.report(server, "BS_SKIP") != null && Sdk.tracked(server).contains("skip"));
        // After destroy the card no longer hands out a view.
        card.destroy();
        assertNull(card.getSplashView());
        // By now the finish has been reported both as BS_FINISHED and as the VAST complete hit.
        assertTrue(Sdk.report(server, "BS_FINISHED") != null && Sdk.tracked(server).contains("complete"));

        CommonAdView common = new CommonAdView(activity);
        common.setCommonAdLoadListener(new CommonAdView.CommonLoadListener() {
            public void onAdClicked() { }
            public void onAdFailed(CommonAdView v, int code) { events.add("common failed " + code); }
            public void onAdImpression() { }
            public void onAdLoaded(CommonAdView v) { events.add("common loaded " + v.getChildAt(0).getClass().getSimpleName()); }
        });
        ArrayList<AdData> list = new ArrayList<>();
        // The ad data is built in the test, with the server's base URL spelled out.
        list.add(AdData.fromJson(new JSONObject("{\"posid\":\"card2\",\"adid\":52,\"app_show_type\":3,\"video_url\":\""
                + server.baseUrl() + "/vast/inline.xml\"}")));
        common.loadAdFromList(list);
        // Through CommonAdView the same card2 ad is expected in a HorizontalVideoCardView, unlike
        // the VerticalVideoCardView that VideoCardAd gave it.
        Sdk.waitFor("common video", () -> events.contains("common loaded HorizontalVideoCardView"));
        System.out.println("VideoCardAd: events=" + events + " tracking=" + Sdk.tracked(server));
    }

    @Test
    public void incentiveVideoPlaysThenShowsItsEndCard() throws Exception {
        server = Sdk.start(ADS);
        Sdk.serveVideo(server);
        Application app = RuntimeEnvironment.getApplication();
        // Uses the application context rather than an activity.
        IncentiveVideoAd ad = new IncentiveVideoAd(app, "reward1");
        ad.setIncentiveVideoAdListener(new IncentiveVideoAd.IncentiveVideoAdListener() {
            public void onAdLoadFailed(int code) { events.add("load failed " + code); }
            public void onAdLoaded(int delay) { events.add("loaded"); }
            public void onAdShow() { events.add("shown"); }
            public void onFinished() { events.add("finished"); }
            public void onViewShowFail(String info) { events.add("show failed " + info); }
        });
        ad.load();
        Sdk.waitFor("load", () -> events.contains("loaded"));
        assertTrue(ad.canShow());
        // show starts IncentiveVideoPlayActivity, which the test builds from the recorded intent.
        assertTrue(ad.show());
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(IncentiveVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        IncentiveVideoPlayActivity player = Robolectric.buildActivity(IncentiveVideoPlayActivity.class, play).setup().get();
        // The player is expected to finish itself after playback, after which the end card's
        // intent is the next one recorded.
        Sdk.waitFor("shown and played", () -> events.contains("shown") && player.isFinishing());
        Intent endCard = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoAdDetailLandscapeActivity.class.getName(), endCard.getComponent().getClassName());
        // The end card's title and call-to-action text are read from its views; reward1's button
        // text is Install.
        VideoAdDetailLandscapeActivity detail = Robolectric.buildActivity(VideoAdDetailLandscapeActivity.class, endCard).setup().get();
        String title = ((TextView) detail.findViewById(R.id.tv_title)).getText().toString();
        String button = ((TextView) detail.findViewById(R.id.btn_calltoaction)).getText().toString();
        // Closing the end card is expected to report finished and to end the activity.
        detail.findViewById(R.id.iv_close).performClick();
        Sdk.waitFor("finished", () -> events.contains("finished") && detail.isFinishing());
        System.out.println("IncentiveVideoAd: end card '" + title + "' [" + button + "], events=" + events
                + " tracking=" + Sdk.tracked(server));
    }

    @Test
    public void everyPlayerHearsTheUnlockAfterTheScreenWentOff() {
        // Needs no server; the receiver's onReceive is called directly.
        List<VastReceiver.VastReceiverListener> players = new ArrayList<>();
        for (String name : new String[] {"first", "second"}) {
            players.add(new VastReceiver.VastReceiverListener() {
                public void onCloseSystemDialogs(Intent intent) { }
                public void onVolumeChanged(Intent intent) { }
                public void onScreenOff(Intent intent) { events.add(name + " screen off"); }
                public void onUserPresent(Intent intent) { events.add(name + " present"); }
            });
            // Listeners are added on VastReceiver itself, so they are removed again before the
            // assertion to keep them out of later tests.
            VastReceiver.addListener(players.get(players.size() - 1));
        }
        VastReceiver receiver = new VastReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_OFF));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_USER_PRESENT));
        for (VastReceiver.VastReceiverListener player : players) VastReceiver.removeListener(player);
        // Each broadcast reaches both listeners, in the order they were added, before the next
        // broadcast is handled.
        assertEquals(Arrays.asList("first screen off", "second screen off", "first present", "second present"), events);
    }
}
