/*
 * Polls one view on the main thread from start until the impression is reported or unregister
 * runs. running gates each posted check, while paused and visibleSince decide when the delayCheck
 * second counts as unbroken. The listener is called at most once per start.
 */
package com.sdk.imp;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.sdk.api.NativeAd;

/**
 * Checks every 100 ms whether at least half of the view is on screen, and reports the impression
 * once when it is (with delayCheck, once it has stayed so for a second). Paused, it does not count.
 */
public class ViewTracker {
    private static final long CHECK_MS = 100;
    private static final long DELAY_MS = 1000;

    private final View view;
    private final NativeAd.ImpressionListener listener;
    private final boolean delayCheck;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean paused;
    private long visibleSince;

    public ViewTracker(Context context, View view, NativeAd.ImpressionListener listener, boolean delayCheck) {
        this.view = view;
        this.listener = listener;
        this.delayCheck = delayCheck;
    }

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (!paused && isVisible(view)) {
                // 0 means not being counted; any miss or pause resets it, so the second must be
                // continuous, reached about the eleventh check.
                if (visibleSince == 0) {
                    visibleSince = now;
                }
                if (!delayCheck || now - visibleSince >= DELAY_MS) {
                    // Cleared before the callback so any stray posted check returns at once.
                    running = false;
                    listener.onLoggingImpression();
                    return;
                }
            } else {
                visibleSince = 0;
            }
            handler.postDelayed(this, CHECK_MS);
        }
    };

    static boolean isVisible(View view) {
        Rect rect = new Rect();
        // Compares 2 × visible area with the full area, without division and in long to avoid
        // overflow: a 100×200 view with 100×100 showing gives 20000 ≥ 20000, so it counts.
        return view.isShown() && view.getGlobalVisibleRect(rect)
                && 2L * rect.width() * rect.height() >= (long) view.getWidth() * view.getHeight();
    }

    public void start() {
        running = true;
        // Removing first keeps one check chain even when start is called again.
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void unregister(String reason) {
        running = false;
        handler.removeCallbacks(check);
    }

    /**
     * Only sets the flag; checks continue every 100 ms and keep resetting the count.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
