package com.sdk.imp;

import android.content.Context;

/** The video card for portrait videos: the video on top, its title below. */
public class VerticalVideoCardView extends AdControlView {
    public VerticalVideoCardView(Context context, AdViewConfig config) {
        super(context, config, false);
    }
}
