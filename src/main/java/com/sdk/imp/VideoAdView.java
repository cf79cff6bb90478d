/*
 * Same as VerticalVideoCardView except for the true flag passed to AdControlView.
 */
package com.sdk.imp;

import android.content.Context;

/** A landscape video card. */
public class VideoAdView extends AdControlView {
    public VideoAdView(Context context, AdViewConfig config) {
        super(context, config, true);
    }
}
