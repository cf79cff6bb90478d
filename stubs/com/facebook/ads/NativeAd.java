// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain, no network; see stubs/README.md.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    /**
     * The icon view is ignored here; the Audience Network SDK draws the ad icon into it.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView) {
        register(view, mediaView, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickViews) {
        register(view, mediaView, clickViews);
    }
}
