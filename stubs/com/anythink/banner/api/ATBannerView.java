// Stand-in for AnyThink's banner view: load calls loaded (a placement id with "nofill" fails), and
// show the first time the loaded view is on screen; a tap on the view is a click.
package com.anythink.banner.api;

import android.content.Context;
import android.view.View;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import java.util.Map;
import adstubs.StubAd;

public class ATBannerView extends View {
    private String placementId;
    private ATBannerListener listener;
    private boolean loaded;
    private boolean seen;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void checkAdStatus() {
        StubAd.log("AnyThink", "banner checkAdStatus " + placementId);
    }

    public void setLocalExtra(Map<String, Object> extra) {
        StubAd.log("AnyThink", "banner setLocalExtra " + extra);
    }

    /**
     * No request is made and nothing is drawn, unlike the real banner, which fetches and renders a
     * creative; fill rests on the placement id alone.
     */
    public void loadAd() {
        StubAd.log("AnyThink", "banner loadAd " + placementId);
        StubAd.post(() -> {
            if (StubAd.noFill(placementId)) {
                listener.onBannerFailed(new AdError("no fill: " + placementId));
            } else {
                loaded = true;
                listener.onBannerLoaded();
                checkSeen();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        checkSeen();
    }

    private void checkSeen() {
        if (isShown() && loaded && !seen) {
            seen = true;
            StubAd.post(() -> listener.onBannerShow(new ATAdInfo(placementId)));
        }
    }

    @Override
    public boolean performClick() {
        StubAd.log("AnyThink", "banner click " + placementId);
        listener.onBannerClicked(new ATAdInfo(placementId));
        return super.performClick();
    }

    public void destroy() {
        StubAd.log("AnyThink", "banner destroy " + placementId);
    }
}
