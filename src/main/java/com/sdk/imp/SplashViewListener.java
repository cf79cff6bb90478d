package com.sdk.imp;

import android.app.Activity;

/** Closes the activity that hosts a video card when the card is closed (skipped). */
public class SplashViewListener {
    private final Activity activity;

    public SplashViewListener(Activity activity) {
        this.activity = activity;
    }

    public void onClose() {
        activity.finish();
    }
}
