package com.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtil {
    /** Null for null or undecodable data. */
    public static Bitmap decode(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
