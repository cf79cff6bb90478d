/*
 * Runs the plug-in end to end the way a game would. The config server is started and the activity
 * built, and the test waits for the remote config to replace the startup one. Each show call then
 * gets two seconds of main-looper time so that posted work and callbacks can run. Consent, privacy
 * and age calls follow, then the messages logged under the Stub tag are printed and the activity
 * is torn down. Only the rewarded video's completion is asserted; everything else is printed for
 * inspection.
 */
package example;

import android.os.Looper;

import com.facebook.internal.AdManager;
import com.facebook.internal.AdType;
import com.facebook.internal.AgePolicyHelper;
import com.facebook.internal.ConsentManager;
import com.plugin.sdk.AdController;
import com.plugin.sdk.OnCMPListener;

import java.time.Duration;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The example: a game that starts the plug-in through AdController and calls each of its jobs. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void play() throws Exception {
        LocalServer server = GameServer.start(GameServer.adConfig("Admob"));
        // Taken before setup so that awaitConfig can tell the remote config apart by object
        // identity.
        Object before = GameServer.firstBanner();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        System.out.println("init: local Open ads " + AdManager.INSTANCE.getAdRepository().getAds(AdType.Open));
        // The result is not checked: after 10 s the run goes on with whatever config is loaded.
        GameServer.awaitConfig(before);
        System.out.println("remote config: " + AdManager.INSTANCE.getAdRepository().getAllAds().size() + " ads, requests "
                + server.requests.size());

        AdController.showBanner(AdController.ADPOS_BOTTOM);
        // idleFor advances the paused main looper's clock, running every task that falls due in
        // those 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("showInterstitial -> " + AdController.showInterstitial("level_end"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("showRewardVideo -> " + AdController.showRewardVideo("extra_life") + " " + game.get().rewardEvents);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Checked only after idling, when work posted to the main looper for the show has had its
        // turn.
        assertTrue(game.get().rewardEvents.contains("rewardVideoCompleted"));
        System.out.println("showOpenAd -> " + AdController.showOpenAd("launch"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AdController.showInGameAd("menu", "{\"view\": {\"w\": 600, \"h\": 300, \"bottom\": 0}}");
        AdController.closeInGameAd();
        AdController.hideBanner();
        System.out.println("isAdReady(interstitial) -> " + AdController.isAdReady(2));
        AdController.setLoadAdTypes("[4]");
        for (AdType type : AdType.values()) {
            System.out.println("  " + type + ": " + AdManager.INSTANCE.getAdRepository().getAds(type));
        }

        // The listener is set before the consent calls so that their outcomes reach it.
        ConsentManager.INSTANCE.setListener(new OnCMPListener() {
            public void onLoadSuccess() {
                System.out.println("consent: form loaded");
            }

            public void onLoadFailed(int code, String message) {
                System.out.println("consent: failed " + code + " " + message);
            }

            public void onFormClose() {
                System.out.println("consent: form closed");
            }
        });
        ConsentManager.INSTANCE.requestConsentInfo();
        ConsentManager.INSTANCE.showConsentForm();
        ConsentManager.INSTANCE.showPrivacyOptions();
        AgePolicyHelper.INSTANCE.applyAgeLimit(true);
        System.out.println("consent status " + ConsentManager.INSTANCE.getConsentStatus() + ", EU flag "
                + AgePolicyHelper.INSTANCE.isAgeFlagEnabled());

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Stub")) {
            System.out.println("  stand-in: " + item.msg);
        }
        // The lifecycle steps run in order, and the next line shows whether destroying the
        // activity changed AdManager's initialized flag.
        game.pause().stop().destroy();
        System.out.println("destroyed: AdManager initialized=" + AdManager.INSTANCE.getInitialized());
        server.stop();
    }
}
