package inhouse;

import android.os.Looper;

import com.sdk.api.AdSdk;

import localserver.AdServerRoutes;
import localserver.LocalServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test support: a local ad server the SDK points at, and waiting while the main looper runs. */
final class Sdk {
    static LocalServer start(String adsJson) throws Exception {
        LocalServer server = AdServerRoutes.install(LocalServer.start(), adsJson);
        System.setProperty("sdk.base_url", server.baseUrl());
        System.setProperty("sdk.uid2_base_url", server.baseUrl());
        AdSdk.init(RuntimeEnvironment.getApplication(), false, true);
        return server;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The first report the server got with this event, or null. */
    static LocalServer.Request report(LocalServer server, String event) {
        for (LocalServer.Request r : server.requests) {
            if (r.path.equals("/report") && event.equals(r.param("event"))) return r;
        }
        return null;
    }
}
