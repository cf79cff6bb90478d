package com.sdk.imp;

import android.view.View;

import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.report.AdReporter;

/** Loads and renders one ad of a placement. */
public class AdLoader {
    private View adView;
    private AdData currentAd;

    /** The view the current ad shows in. */
    public void attachView(View view) {
        adView = view;
    }

    public void release() {
        adView = null;
        currentAd = null;
    }

    public void notifyImpression() {
        if (currentAd != null) {
            AdReporter.reportImpression(currentAd.getReportInfo(), currentAd);
        }
    }
}
