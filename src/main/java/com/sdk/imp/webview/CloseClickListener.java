/*
 * A click listener that finishes the MarketAppWebActivity it was built with.
 */
package com.sdk.imp.webview;

import android.view.View;

/** Closes MarketAppWebActivity. */
public class CloseClickListener implements View.OnClickListener {
    private final MarketAppWebActivity activity;

    public CloseClickListener(MarketAppWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
