/*
 * Stores long and string values through a MultiProcessPreferences client taken from AdSdk's
 * context on every call. Without a context, writes are dropped silently and reads return the
 * caller's default. getExpireTime and setExpireTime are the plain long get and put under other
 * names.
 */
package com.sdk.imp.internal.loader;

import android.content.Context;

import com.sdk.api.AdSdk;

/** Small persistent store of times and values, kept through MultiProcessPreferences. */
public final class AdExpireCache {
    /**
     * Looked up again on each call and null while AdSdk has no context, so each public method
     * checks it before use.
     */
    private static MultiProcessPreferences.PreferenceClient client() {
        Context context = AdSdk.getContext();
        return context == null ? null : MultiProcessPreferences.getClient(context);
    }

    public static void put(String key, long value) {
        if (client() != null) client().putLong(key, value);
    }

    public static void put(String key, String value) {
        if (client() != null) client().putString(key, value);
    }

    public static long getLong(String key, long defValue) {
        return client() == null ? defValue : client().getLong(key, defValue);
    }

    public static long getExpireTime(String key, long defValue) {
        return getLong(key, defValue);
    }

    public static void setExpireTime(String key, long value) {
        put(key, value);
    }
}
