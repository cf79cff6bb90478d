/*
 * Wraps one private SharedPreferences file, named at construction, with per-key put, get, remove
 * and contains calls. Each write opens its own editor and applies it, so a read in this process
 * sees the new value at once while the disk write happens in the background.
 */
package com.sdk.imp.internal.loader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** The SharedPreferences file behind MultiProcessPreferences. */
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context, String name) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * apply() gives no result and does not block; a caller that needs to know the write reached
     * disk cannot learn it here.
     */
    public void remove(String key) { prefs.edit().remove(key).apply(); }
    public void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
    public void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    public void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    public void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    public void putFloat(String key, float value) { prefs.edit().putFloat(key, value).apply(); }
    public boolean contains(String key) { return prefs.contains(key); }
    public String getString(String key, String defValue) { return prefs.getString(key, defValue); }
    public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }
    public long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }
    public int getInt(String key, int defValue) { return prefs.getInt(key, defValue); }
    public float getFloat(String key, float defValue) { return prefs.getFloat(key, defValue); }
    /**
     * Returns the preferences' map of all keys.
     */
    public Map<String, ?> getAll() { return prefs.getAll(); }
}
