// Stand-in for the InMobi banner view: load calls back loaded (placement 0 fails with NO_FILL), a tap
// on the view is a click.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import com.inmobi.ads.listeners.BannerAdEventListener;
import java.util.HashMap;
import adstubs.StubAd;

public class InMobiBanner extends View {
    public enum AnimationType { ANIMATION_OFF }

    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAnimationType(AnimationType type) {
        StubAd.log("InMobi", "banner setAnimationType " + type);
    }

    /**
     * Only logs; this banner never refreshes, while the real one reloads on its own timer.
     */
    public void setEnableAutoRefresh(boolean enabled) {
        StubAd.log("InMobi", "banner setEnableAutoRefresh " + enabled);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Only logs; the size is not applied to the view.
     */
    public void setBannerSize(int width, int height) {
        StubAd.log("InMobi", "banner setBannerSize " + width + "x" + height);
    }

    public void load() {
        StubAd.log("InMobi", "banner load " + placementId);
        StubAd.post(() -> {
            if (placementId == 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            } else {
                listener.onAdLoadSucceeded(this, new AdMetaInfo(placementId));
            }
        });
    }

    @Override
    public boolean performClick() {
        StubAd.log("InMobi", "banner click " + placementId);
        listener.onAdClicked(this, new HashMap<>());
        return super.performClick();
    }

    public void destroy() {
        StubAd.log("InMobi", "banner destroy " + placementId);
    }
}
