/*
 * Image-loader callback that gives a loaded bitmap to a VideoAdDetailActivity as its cover,
 * holding the activity only weakly so a pending load does not keep a finished activity alive.
 * Subclasses pick the slot that receives the bitmap by overriding hand.
 */
package com.sdk.imp;

import android.graphics.Bitmap;

import com.sdk.imp.image.ImageLoader;

import java.lang.ref.WeakReference;

/** Hands the end card's cover image to VideoAdDetailActivity. */
public class CoverLoadCallback implements ImageLoader.Callback {
    private final WeakReference<VideoAdDetailActivity> activity;

    public CoverLoadCallback(VideoAdDetailActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // If the activity has been collected, the bitmap is simply dropped.
        VideoAdDetailActivity a = activity.get();
        if (a != null) {
            hand(a, new WeakReference<>(bitmap));
        }
    }

    void hand(VideoAdDetailActivity activity, WeakReference<Bitmap> bitmap) {
        VideoAdDetailActivity.setCoverBitmap(activity, bitmap);
    }

    @Override
    public void onFailed(String url) {
    }
}
