/*
 * Same weak handoff as CoverLoadCallback, but the bitmap goes to the activity's icon.
 */
package com.sdk.imp;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/** Hands the end card's icon to VideoAdDetailActivity. */
public class IconLoadCallback extends CoverLoadCallback {
    public IconLoadCallback(VideoAdDetailActivity activity) {
        super(activity);
    }

    @Override
    void hand(VideoAdDetailActivity activity, WeakReference<Bitmap> bitmap) {
        VideoAdDetailActivity.setIconBitmap(activity, bitmap);
    }
}
