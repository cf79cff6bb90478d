/*
 * The first start creates one main-looper Handler. Each second it calls every listener with null
 * and then reschedules itself. Later starts only add their listener.
 */
package com.plugins.lib.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/** One tick a second on the main looper to every listener; each listener is registered once. */
public final class TimerTools {
    private static final int TICK = 1;
    private static final CopyOnWriteArrayList<OnCallBackListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static Handler handler;

    private TimerTools() {
    }

    public static synchronized void startTimer(OnCallBackListener listener) {
        LISTENERS.addIfAbsent(listener);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), msg -> {
                for (OnCallBackListener l : LISTENERS) {
                    try {
                        // A listener that throws is skipped, so the other listeners and the next
                        // tick still run.
                        l.onCallBack(null);
                    } catch (Exception ignored) {
                    }
                }
                handler.sendEmptyMessageDelayed(TICK, 1000);
                return true;
            });
        }
        // A tick is scheduled only when none is pending, so repeated starts do not speed up the
        // rate.
        if (!handler.hasMessages(TICK)) handler.sendEmptyMessageDelayed(TICK, 1000);
    }
}
