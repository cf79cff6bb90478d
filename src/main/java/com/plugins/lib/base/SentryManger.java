package com.plugins.lib.base;

import android.app.Application;

import io.sentry.Sentry;

/** Sentry for the plug-in: started without a DSN (disabled), then given the game's DSN and release. */
public final class SentryManger {
    private SentryManger() {
    }

    public static void initSentry(Application application) {
        if (!Sentry.isEnabled()) Sentry.init(options -> options.setDsn(""));
    }

    public static void setSentryDsn(String dsn, String release) {
        Sentry.init(options -> {
            options.setDsn(dsn);
            options.setRelease(release);
        });
    }
}
