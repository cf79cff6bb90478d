package com.sdk.imp;

import android.content.Context;

/** The video card for landscape videos. */
public class HorizontalVideoCardView extends VideoAdView {
    public HorizontalVideoCardView(Context context, AdViewConfig config) {
        super(context, config);
    }
}
