/*
 * Builds report URLs and sends them in the background. Each public method collects its own fields
 * into a map and passes it to send. send adds event and posid, then adid and pkg from the ad, then
 * the method's params, then the caller's extra; later maps overwrite earlier keys and null values
 * are dropped. The request goes through HttpClient on a ThreadUtils thread, and its response is
 * never read.
 */
package com.sdk.imp.report;

import android.net.Uri;

import com.sdk.api.AdSdk;
import com.sdk.api.AdStatus;
import com.sdk.api.Const;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.utils.HttpClient;
import com.sdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events to the ad server: GET <base>/report with event, posid, adid, pkg and the event's
 * own fields, in the background. A "view" or impression report marks the ad as shown.
 */
public final class AdReporter {

    public static void reportEvent(Const.Event event, AdData ad, String posId, int errorCode, long costMs) {
        report(event, ad, posId, errorCode, costMs, null);
    }

    public static void reportEvent(Const.Event event, AdData ad, String posId, int errorCode, long costMs,
                                   Map<String, String> extra) {
        report(event, ad, posId, errorCode, costMs, extra);
    }

    public static void report(Const.Event event, AdData ad, String posId, int errorCode, long costMs,
                              Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        // err and cost are always sent, as decimal strings.
        params.put("err", String.valueOf(errorCode));
        params.put("cost", String.valueOf(costMs));
        send(event.name(), ad, posId, params, extra);
    }

    public static void report(Const.Event event, AdData ad, int adId, int errorCode, long costMs,
                              Map<String, String> extra) {
        // Works on a copy, so the caller's map is left unchanged. Because send applies extra after
        // the ad's own id, this adId wins: with ad id 7 and adId 9, the URL carries adid=9.
        Map<String, String> all = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
        all.put("adid", String.valueOf(adId));
        // posid comes from the ad; with a null ad it goes out as an empty string.
        report(event, ad, ad == null ? null : ad.getPosId(), errorCode, costMs, all);
    }

    /** event is "view" or "click". */
    public static void reportAdEvent(String event, AdData ad, String posId, String from, Map<String, String> extra) {
        // Only "view" marks the ad as shown; a click does not.
        if ("view".equals(event) && ad != null) {
            ad.setShowed(true);
        }
        Map<String, String> params = new HashMap<>();
        // A null from is dropped by send rather than sent empty.
        params.put("from", from);
        send(event, ad, posId, params, extra);
    }

    public static void reportImpression(String reportInfo, AdData ad) {
        if (ad != null) {
            // The ad is marked shown before the request goes out, whether or not the request
            // succeeds.
            ad.setShowed(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("info", reportInfo);
        send("impression", ad, ad == null ? null : ad.getPosId(), params, null);
    }

    /** The ad has been handed to the app. */
    public static void releaseAd(String posId, AdData ad) {
        send("release", ad, posId, null, null);
    }

    public static void reportStatus(String posId, AdData ad, AdStatus status) {
        Map<String, String> params = new HashMap<>();
        // status must not be null, since name() is called on it here on the caller's thread.
        params.put("status", status.name());
        send("status", ad, posId, params, null);
    }

    public static void reportAd(String posId, AdData ad) {
        send("ad_data", ad, posId, null, null);
    }

    public static void reportExternal(String event, AdData ad, String pkg, String clientTime, Map<String, String> extra,
                                      String errorCode, String errorMessage, int errorCount) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg", pkg);
        params.put("client_time", clientTime);
        params.put("error_code", errorCode);
        params.put("error_msg", errorMessage);
        params.put("error_count", String.valueOf(errorCount));
        send(event, ad, ad == null ? null : ad.getPosId(), params, extra);
    }

    private static void send(String event, AdData ad, String posId, Map<String, String> params,
                             Map<String, String> extra) {
        // posid goes out as "" when null, while map fields are dropped when null. An "event" or
        // "posid" key in extra is appended as a second parameter; it does not replace these.
        final Uri.Builder url = Uri.parse(AdSdk.getBaseUrl() + "/report").buildUpon()
                .appendQueryParameter("event", event)
                .appendQueryParameter("posid", posId == null ? "" : posId);
        Map<String, String> all = new HashMap<>();
        if (ad != null) {
            // Added first so that params and extra can override adid and pkg.
            all.put("adid", String.valueOf(ad.getAdId()));
            all.put("pkg", ad.getPkg());
        }
        if (params != null) all.putAll(params);
        if (extra != null) all.putAll(extra);
        for (Map.Entry<String, String> param : all.entrySet()) {
            // Null values are skipped, so methods can put optional fields without checking them.
            if (param.getValue() != null) {
                url.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // appendFlags is applied on the worker thread when the request is sent. HttpClient
                // does not throw, so a failed report goes unnoticed.
                HttpClient.request(AdSdk.appendFlags(url).build().toString(), null);
            }
        });
    }
}
