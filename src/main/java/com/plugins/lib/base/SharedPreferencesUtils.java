/*
 * Reads go straight to one private preferences file. A put gathers into a single editor, which is
 * created on the first put, and commit writes the batch synchronously.
 */
package com.plugins.lib.base;

import android.content.Context;
import android.content.SharedPreferences;

/** One named preferences file: get, put, then commit. */
public final class SharedPreferencesUtils {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SharedPreferencesUtils(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key, String def) {
        return prefs.getString(key, def);
    }

    public void put(String key, String value) {
        if (editor == null) editor = prefs.edit();
        editor.putString(key, value);
    }

    public boolean commit() {
        // With nothing pending, commit reports success.
        if (editor == null) return true;
        boolean ok = editor.commit();
        // The editor is dropped even when the commit fails, so the next put starts a new batch.
        editor = null;
        return ok;
    }
}
