package example;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.internal.AdInfoData;
import com.facebook.internal.AdManager;
import com.facebook.internal.AdType;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.ConfigRoutes;
import localserver.LocalServer;

import org.json.JSONObject;

import com.google.analytics.AnalyticsInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Starts the local config and tag server with the game's ad config, points the manifest meta-data at it and starts the app. */
public final class GameServer {
    /** The remote ad config: every type but Open, each on the given channel. */
    public static String adConfig(String channel) {
        String entry = "[{\"channel\": \"" + channel + "\", \"adID\": \"%s\", \"ecpm\": %s, \"loader\": \"main\"}]";
        return "{\"ConfigConstant\": {\"bannerTimeCD\": 3, \"_inEU_\": \"1\"}, \"AdControl\": {"
                + "\"Banner\": " + String.format(entry, "banner_unit", "1.0")
                + ", \"Interstitial\": " + String.format(entry, "inter_unit", "5.0")
                + ", \"RewardVideo\": " + String.format(entry, "reward_unit", "8.0")
                + ", \"InGame\": " + String.format(entry, "native_unit", "2.0")
                + "}, \"nativeAdTemplate\": \"[{\\\"key\\\": \\\"7\\\", \\\"weight\\\": 1}]\"}";
    }

    private GameServer() {
    }

    public static LocalServer start(String adConfig) throws Exception {
        LocalServer server = ConfigRoutes.install(LocalServer.start(), adConfig, new JSONObject());
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("url_ad", server.baseUrl() + ConfigRoutes.CONFIG);
        meta.putString("url_tag", server.baseUrl() + ConfigRoutes.TAG);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // The app starts: the plug-in's init provider runs (Robolectric does not run it by itself).
        Robolectric.setupContentProvider(AnalyticsInitProvider.class);
        return server;
    }

    /** The first Banner entry of the current config: a new config brings a new one. */
    public static Object firstBanner() {
        List<AdInfoData> banners = AdManager.INSTANCE.getAdRepository().getAds(AdType.Banner);
        return banners.isEmpty() ? null : banners.get(0);
    }

    /** Waits until a config other than the one that gave [before] has been applied. */
    public static boolean awaitConfig(Object before) throws InterruptedException {
        return await(() -> firstBanner() != null && firstBanner() != before);
    }

    /** Runs the main looper (ticks included) until the condition holds or 10 s pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
