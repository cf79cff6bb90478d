/*
 * Binds one AdMaterial to a placement and listener while a video plays. dispatchEvent and
 * trackEvent look up the URLs stored under the event's VAST name and request each on a background
 * thread; reportError does the same for error URLs after filling in the code. Clicks go to
 * ClickHandler with the material's click-through, which falls back to the ad's landing URL.
 */
package com.sdk.imp;

import android.content.Context;

import com.sdk.api.VideoCardAd;
import com.sdk.imp.h.ClickHandler;
import com.sdk.utils.HttpClient;
import com.sdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/** The playing of one video ad: fires its VAST tracking URLs and opens its click-through. */
public class AdSession {
    /**
     * Each vastName must equal a key AdMaterial.parse stores, either a fixed name or a Tracking
     * element's event attribute, or the event fires nothing.
     */
    public enum AdEvent {
        IMPRESSION("impression"), CREATE_VIEW("creativeView"), START("start"), FIRST_QUARTILE("firstQuartile"),
        MIDPOINT("midpoint"), THIRD_QUARTILE("thirdQuartile"), COMPLETE("complete"), MUTE("mute"),
        UNMUTE("unmute"), PAUSE("pause"), RESUME("resume"), SKIP("skip"), EXIT_FULL_SCREEN("exitFullscreen"),
        CLICK_TRACKING("clickTracking");

        final String vastName;

        AdEvent(String vastName) {
            this.vastName = vastName;
        }
    }

    private final String posId;
    private final AdMaterial material;
    private final VideoCardAd.BrandVideoCardAdListener sessionListener;
    private int progress;

    public AdSession(String posId, AdMaterial material, VideoCardAd.BrandVideoCardAdListener sessionListener) {
        this.posId = posId;
        this.material = material;
        this.sessionListener = sessionListener;
    }

    /** The listener of the card playing this ad. */
    public VideoCardAd.BrandVideoCardAdListener getSessionListener() { return sessionListener; }
    public AdMaterial getMaterial() { return material; }
    public void setCoverImage(AdMaterial.ImageInfo image) { material.setCoverImage(image); }

    /** Playback position in ms. */
    public int getProgress() { return progress; }

    /**
     * Records the position before firing, so getProgress reflects the last dispatched event.
     */
    public void dispatchEvent(AdEvent event, int progressMs, long value) {
        progress = progressMs;
        trackEvent(event);
    }

    public void trackEvent(AdEvent event) {
        // An event without URLs gets an empty entry from urls and fires nothing.
        fire(material.urls(event.vastName));
    }

    public void handleClick(Context context) {
        ClickHandler.processClick(context, posId, material.getAdData(), material.getClickThrough(), null);
    }

    /** Fires the VAST error URLs with the error code in place of [ERRORCODE]. */
    public static void reportError(AdMaterial material, int errorCode) {
        List<String> urls = new ArrayList<>();
        for (String url : material.urls("error")) {
            // Every [ERRORCODE] is replaced: a URL ending in code=[ERRORCODE] with errorCode 405
            // ends in code=405.
            urls.add(url.replace("[ERRORCODE]", String.valueOf(errorCode)));
        }
        fire(urls);
    }

    private static void fire(List<String> urls) {
        // Iterates a copy, so additions to the material's live list do not disturb the loop; each
        // URL is its own task and its response is ignored.
        for (final String url : new ArrayList<>(urls)) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    HttpClient.request(url, null);
                }
            });
        }
    }
}
