// Stand-in for Firebase Analytics: an app-instance id per install, every call logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseAnalytics {
    private final String appInstanceId;

    private FirebaseAnalytics(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("stub_firebase", Context.MODE_PRIVATE);
        if (!prefs.contains("app_instance_id")) {
            prefs.edit().putString("app_instance_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        appInstanceId = prefs.getString("app_instance_id", null);
    }

    /**
     * Builds a new object on each call, while the real getInstance returns one shared instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(context);
    }

    private static void log(String msg) {
        Log.d("Stub", "FirebaseAnalytics " + msg);
    }

    /**
     * Events are only logged, never sent.
     */
    public void logEvent(String name, Bundle params) {
        log("logEvent " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        log("setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        log("setUserId " + id);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        log("setAnalyticsCollectionEnabled " + enabled);
    }

    public Task<String> getAppInstanceId() {
        return new Task<>(appInstanceId);
    }
}
