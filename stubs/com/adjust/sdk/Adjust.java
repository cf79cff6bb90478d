// Stand-in for the Adjust SDK (v4 API): keeps the config, makes an adid, reports attribution once, logs events.
package com.adjust.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static AdjustConfig config;
    private static String adid;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        // Made locally as a random 32-hex-digit string at once, whereas the real SDK receives the
        // adid from Adjust's backend, so its getAdid can give null until then.
        adid = UUID.randomUUID().toString().replace("-", "");
        Log.d("Stub", "Adjust.onCreate token=" + adjustConfig.appToken + " env=" + adjustConfig.environment
                + " fbAppId=" + adjustConfig.fbAppId + " urlStrategy=" + adjustConfig.urlStrategy);
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.adid = adid;
        if (adjustConfig.attributionListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> adjustConfig.attributionListener.onAttributionChanged(attribution));
        }
    }

    /** Stands for a deferred deep link arriving with the attribution answer. */
    public static void receiveDeferredDeeplink(Uri deeplink) {
        boolean open = config != null && config.deeplinkListener != null && config.deeplinkListener.launchReceivedDeeplink(deeplink);
        Log.d("Stub", "Adjust deferred deeplink " + deeplink + " open=" + open);
    }

    public static String getAdid() {
        return adid;
    }

    public static void onResume() {
        Log.d("Stub", "Adjust.onResume");
    }

    public static void onPause() {
        Log.d("Stub", "Adjust.onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d("Stub", "Adjust.trackEvent token=" + event.eventToken
                + (event.currency != null || event.revenue != null ? " revenue=" + event.revenue + " " + event.currency : ""));
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        Log.d("Stub", "Adjust.trackThirdPartySharing enabled=" + sharing.isEnabled + " options=" + sharing.granularOptions);
    }
}
