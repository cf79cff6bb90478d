/*
 * A one-shot timer on the main looper. start posts the callback after the interval; pause removes
 * it and subtracts the elapsed uptime from what remains; resume reposts for the rest. stop clears
 * both flags, so a later resume does nothing, and the listener always runs on the main thread.
 */
package com.sdk.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Calls its listener once, intervalSeconds after start; pause keeps the time left for resume. */
public class AutoRefresher {
    public interface RefreshListener {
        void onAutoRefresh();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMs;
    private final RefreshListener listener;
    private long remainingMs;
    private long scheduledAt;
    private boolean running;
    private boolean paused;

    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            running = false;
            listener.onAutoRefresh();
        }
    };

    public AutoRefresher(Context context, int intervalSeconds, RefreshListener listener) {
        // Multiplying by a long keeps large second counts from overflowing int.
        this.intervalMs = intervalSeconds * 1000L;
        this.listener = listener;
    }

    public void start() {
        schedule(intervalMs);
    }

    private void schedule(long delayMs) {
        // Removing first leaves a single pending callback even if start runs twice.
        handler.removeCallbacks(fire);
        remainingMs = delayMs;
        scheduledAt = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(fire, delayMs);
    }

    public void stop() {
        running = false;
        paused = false;
        handler.removeCallbacks(fire);
    }

    public void pause() {
        // After firing, running is false, so pausing then does nothing and resume will not fire
        // again.
        if (running) {
            handler.removeCallbacks(fire);
            // Example: a 30 s interval paused 12 s after scheduling leaves 18000 ms; schedule
            // resets scheduledAt, so repeated pauses keep subtracting correctly.
            remainingMs -= SystemClock.uptimeMillis() - scheduledAt;
            running = false;
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            // Clamped so a negative remainder never becomes a negative delay.
            schedule(Math.max(0, remainingMs));
        }
    }
}
