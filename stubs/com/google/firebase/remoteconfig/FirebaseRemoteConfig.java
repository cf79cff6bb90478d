// Stand-in for Firebase Remote Config: fetch copies the console's template, activate makes it live.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    /** Stands for the values set in the Firebase console. */
    public static final Map<String, String> TEMPLATE = new ConcurrentHashMap<>();
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private Map<String, String> fetched = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The interval is ignored, so every call copies the template; the real fetch may serve cached
     * values within it.
     */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        fetched = new HashMap<>(TEMPLATE);
        Log.d("Stub", "FirebaseRemoteConfig.fetch " + fetched.keySet());
        return new Task<>(null);
    }

    public synchronized Task<Boolean> activate() {
        active = fetched;
        Log.d("Stub", "FirebaseRemoteConfig.activate " + active.keySet());
        return new Task<>(true);
    }

    private synchronized String value(String key) {
        String v = active.get(key);
        return v == null ? "" : v;
    }

    public boolean getBoolean(String key) {
        String v = value(key).toLowerCase();
        // The real getter also reads "t" and "y" as true.
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        return value(key);
    }
}
