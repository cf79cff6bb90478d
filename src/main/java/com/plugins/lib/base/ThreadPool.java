/*
 * Runs each task on a cached pool of daemon threads named plugin-pool, which grows on demand and
 * does not keep the process alive.
 */
package com.plugins.lib.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background work off the main thread. */
public final class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "plugin-pool");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPool() {
    }

    public static void addTask(Runnable task) {
        EXECUTOR.execute(task);
    }
}
