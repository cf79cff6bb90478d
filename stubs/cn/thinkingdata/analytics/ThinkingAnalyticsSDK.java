// Stand-in for the ThinkingData SDK: keeps ids and super properties, logs every event and user call.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_CRASH }

    private final TDConfig config;
    private final String deviceId;
    private final String distinctId;
    private String accountId;
    private JSONObject superProperties = new JSONObject();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        SharedPreferences prefs = config.context.getSharedPreferences("stub_thinkingdata", Context.MODE_PRIVATE);
        if (!prefs.contains("device_id")) {
            prefs.edit().putString("device_id", UUID.randomUUID().toString()).commit();
        }
        deviceId = prefs.getString("device_id", null);
        distinctId = deviceId;
        log("sharedInstance appId=" + config.appId + " url=" + config.serverUrl + " mode=" + config.mode);
    }

    /**
     * Each call builds a new object, unlike ThinkingData, which returns the instance kept for the
     * config's app id.
     */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return new ThinkingAnalyticsSDK(config);
    }

    public static void enableTrackLog(boolean enable) {
        log("enableTrackLog " + enable);
    }

    public static void calibrateTimeWithNtp(String server) {
        log("calibrateTimeWithNtp " + server);
    }

    private static void log(String msg) {
        Log.d("Stub", "ThinkingData " + msg);
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        log("enableAutoTrack " + types);
    }

    /**
     * Only super properties are merged into the logged event. ThinkingData also adds its preset
     * properties and sends the event.
     */
    public void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        try {
            merge(all, superProperties);
            merge(all, properties);
        } catch (Exception ignored) {
        }
        log("track " + eventName + " " + all);
    }

    private static void merge(JSONObject into, JSONObject from) throws Exception {
        if (from == null) return;
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            into.put(key, from.get(key));
        }
    }

    public void user_set(JSONObject properties) {
        log("user_set " + properties);
    }

    public void user_setOnce(JSONObject properties) {
        log("user_setOnce " + properties);
    }

    public void user_add(JSONObject properties) {
        log("user_add " + properties);
    }

    /**
     * Super properties live only in memory here, whereas ThinkingData keeps them stored across
     * launches.
     */
    public synchronized void setSuperProperties(JSONObject properties) {
        try {
            merge(superProperties, properties);
        } catch (Exception ignored) {
        }
        log("setSuperProperties " + superProperties);
    }

    public synchronized void unsetSuperProperty(String property) {
        superProperties.remove(property);
        log("unsetSuperProperty " + property + " -> " + superProperties);
    }

    public synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
        log("clearSuperProperties");
    }

    public void login(String accountId) {
        this.accountId = accountId;
        log("login " + accountId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public TDPresetProperties getPresetProperties() {
        return new TDPresetProperties(deviceId);
    }
}
