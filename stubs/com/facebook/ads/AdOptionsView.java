// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain, no network; see stubs/README.md.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** The ad-choices mark: a small grey square. */
public class AdOptionsView extends View {
    public enum Orientation { HORIZONTAL, VERTICAL }

    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout, Orientation orientation, int iconSizeDp) {
        super(context);
        setBackgroundColor(Color.GRAY);
        setMinimumWidth((int) (iconSizeDp * context.getResources().getDisplayMetrics().density));
        setMinimumHeight(getMinimumWidth());
    }
}
