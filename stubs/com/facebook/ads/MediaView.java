// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain, no network; see stubs/README.md.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** Shows the ad's media as a plain coloured area; tells its ad when it is first seen on screen. */
public class MediaView extends RelativeLayout {
    NativeAdBase owner;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(66, 103, 178));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkSeen();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        checkSeen();
    }

    void checkSeen() {
        if (isShown() && owner != null) owner.onSeen();
    }
}
