/*
 * Points the SDK at a local server, serves what its ads need and lets tests inspect what reached
 * the server. tracked and report scan server.requests in arrival order, and waitFor polls a
 * condition while advancing the main looper, failing after 20 s.
 */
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
        // Both properties are set before init and both name the same server, so token requests are
        // answered locally as well as ad requests.
        System.setProperty("sdk.base_url", server.baseUrl());
        System.setProperty("sdk.uid2_base_url", server.baseUrl());
        AdSdk.init(RuntimeEnvironment.getApplication(), false, true);
        return server;
    }

    /**
     * Impression, error, tracking and click-tracking URLs all go to /track with an e= value that
     * tracked() collects. The 00:00:04 duration matches the 4000 ms the media player is told to
     * report.
     */
    static final String INLINE_VAST = "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><AdTitle>Race Day</AdTitle>"
            + "<Description>Drive fast</Description><Impression>{base}/track?e=impression</Impression>"
            + "<Error>{base}/track?e=error&amp;code=[ERRORCODE]</Error><Creatives><Creative><Linear>"
            + "<Duration>00:00:04</Duration><TrackingEvents>"
            + "<Tracking event=\"start\">{base}/track?e=start</Tracking><Tracking event=\"midpoint\">{base}/track?e=midpoint</Tracking>"
            + "<Tracking event=\"complete\">{base}/track?e=complete</Tracking><Tracking event=\"mute\">{base}/track?e=mute</Tracking>"
            + "<Tracking event=\"skip\">{base}/track?e=skip</Tracking></TrackingEvents>"
            + "<VideoClicks><ClickThrough>{base}/vast-click</ClickThrough><ClickTracking>{base}/track?e=click</ClickTracking></VideoClicks>"
            + "<MediaFiles><MediaFile type=\"video/mp4\" width=\"1280\" height=\"720\"><![CDATA[{base}/media/race.mp4]]></MediaFile>"
            + "</MediaFiles></Linear></Creative><Creative><CompanionAds><Companion width=\"600\" height=\"500\">"
            + "<StaticResource creativeType=\"image/png\">{base}/media/end.png</StaticResource></Companion>"
            + "</CompanionAds></Creative></Creatives></InLine></Ad></VAST>";

    /** Serves a wrapper and an inline VAST, an empty one, the 4 s media file and the end card image; plays media for 4 s. */
    static void serveVideo(LocalServer server) {
        // The wrapper's tag URI names inline.xml, so loading it needs a second fetch, and it adds
        // its own wrapper-impression hit.
        AdServerRoutes.serveText(server, "/vast/wrapper.xml", "application/xml", "<VAST version=\"3.0\"><Ad><Wrapper>"
                + "<VASTAdTagURI>{base}/vast/inline.xml</VASTAdTagURI><Impression>{base}/track?e=wrapper-impression</Impression>"
                + "</Wrapper></Ad></VAST>");
        AdServerRoutes.serveText(server, "/vast/inline.xml", "application/xml", INLINE_VAST);
        // A body of one space holds no VAST element, so a placement pointing here has nothing to
        // play.
        AdServerRoutes.serveText(server, "/vast/empty.xml", "application/xml", " ");
        // Playback length is not read from this body; the media info provider below sets it.
        server.serve("/media/race.mp4", "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // A 60 by 50 bitmap compressed to PNG gives the end card a real image; PNG ignores the
        // quality value.
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(60, 50, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.serve("/media/end.png", "image/png", png.toByteArray());
        // Every source reports 4000 ms of duration and 0 ms of preparation delay, so a played
        // video finishes after 4 s of looper time.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /** The e= values of the VAST tracking hits, in order. */
    static java.util.List<String> tracked(LocalServer server) {
        java.util.List<String> hits = new java.util.ArrayList<>();
        for (LocalServer.Request r : server.requests) if (r.path.equals("/track")) hits.add(r.param("e"));
        return hits;
    }

    /**
     * Each turn advances 50 ms of main-looper time and sleeps 10 ms of real time so background
     * threads can progress. The label names the wait in the failure message.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The first report the server got with this event, or null. */
    static LocalServer.Request report(LocalServer server, String event) {
        // Returns the first match in arrival order; null means the report has not arrived yet,
        // which is why callers test it inside waitFor.
        for (LocalServer.Request r : server.requests) {
            if (r.path.equals("/report") && event.equals(r.param("event"))) return r;
        }
        return null;
    }
}
