package com.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background pool; the three names run the same way. */
public final class ThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    public static void runAsync(Runnable task) {
        execute(task);
    }
}
