/*
 * File-backed image cache. init must run first to set the folder and the initialized flag; before
 * that, reads return null and writes are dropped. Each URL maps to a file named by its hex String
 * hash, so a later put for a URL with the same hash overwrites the file. Read or write failures
 * give null or are ignored.
 */
package com.sdk.imp.cache;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Image bytes kept by URL in the app's cache folder "sdk_images". */
public final class ImageDataHelper {
    public static boolean initialized;
    private static File dir;

    public static synchronized void init(Context context) {
        dir = new File(context.getCacheDir(), "sdk_images");
        dir.mkdirs();
        initialized = true;
    }

    private static File file(String url) {
        // Example: "a".hashCode() is 97, giving the file name "61".
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    /** The cached bytes of this image URL, or null. */
    public static byte[] toBitmapData(String url) {
        if (!initialized || url == null || !file(url).exists()) {
            return null;
        }
        File f = file(url);
        // The whole file is read into an array sized by its length.
        byte[] data = new byte[(int) f.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            in.readFully(data);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static void put(String url, byte[] data) {
        if (!initialized || url == null) {
            return;
        }
        // Replaces any file already cached for this URL.
        try (FileOutputStream out = new FileOutputStream(file(url))) {
            out.write(data);
        } catch (Exception ignored) {
        }
    }
}
