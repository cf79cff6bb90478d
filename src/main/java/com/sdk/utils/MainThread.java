package com.sdk.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Posts work to the main thread; post, runOnUi and runOnMainThread are one job. */
public final class MainThread {
    private static Handler handler;

    /** Creates the main-thread handler if it is not there yet. */
    public static synchronized void prepare() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static void post(Runnable task) {
        prepare();
        handler.post(task);
    }

    public static void runOnUi(Runnable task) {
        post(task);
    }

    public static void runOnMainThread(Runnable task) {
        post(task);
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguard = context == null ? null
                : (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
