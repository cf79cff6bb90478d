/*
 * Loads ad images. fetch takes the bytes from ImageDataHelper's cache or, failing that, from an
 * HTTP GET whose body it stores back in the cache. load runs fetch and decoding on a ThreadUtils
 * worker, then reports to the callback through MainThread.post.
 */
package com.sdk.imp.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.sdk.imp.cache.ImageDataHelper;
import com.sdk.utils.HttpClient;
import com.sdk.utils.MainThread;
import com.sdk.utils.ThreadUtils;

import com.sdk.utils.BitmapUtil;

/** Fetches an image in the background (from the image cache unless skipCache) and decodes it. */
public final class ImageLoader {
    public interface Callback {
        void onLoaded(Bitmap bitmap);

        void onFailed(String url);
    }

    /** The image's bytes, fetched into the cache when missing; null when it cannot be had. */
    public static byte[] fetch(Context context, String url, boolean skipCache) {
        // The cache is set up on first use, so callers never need to call ImageDataHelper.init
        // themselves.
        if (!ImageDataHelper.initialized) {
            ImageDataHelper.init(context);
        }
        // skipCache only skips the read: a fetched image is still written to the cache below.
        byte[] data = skipCache ? null : ImageDataHelper.toBitmapData(url);
        if (data == null) {
            HttpClient.HttpResponse response = HttpClient.request(url, null);
            // Only a 200 counts. Any other status, or a failed request (HttpClient gives -1 and
            // does not throw), leaves data null.
            if (response.statusCode == 200) {
                data = response.bytes;
                ImageDataHelper.put(url, data);
            }
        }
        return data;
    }

    public static void load(final Context context, final String url, final boolean skipCache, final Callback callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // fetch and decode both run here, off the main thread. A null from either ends in
                // onFailed with the original url.
                final Bitmap bitmap = BitmapUtil.decode(fetch(context, url, skipCache));
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // callback must not be null; it is called through MainThread.post.
                        if (bitmap != null) {
                            callback.onLoaded(bitmap);
                        } else {
                            callback.onFailed(url);
                        }
                    }
                });
            }
        });
    }
}
