package com.sdk.imp.internal.loader;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * About Using the Multiprocess SharedPreferences of Android
 */
public class MultiProcessPreferences extends ContentProvider {

    /**
     * Returned by the matcher for any URI with exactly three path segments; anything else is
     * ignored.
     */
    private static final int MATCHED_CODE = 0x8888;
    private static final String DEFAULT_KEY = "key";
    private static final String DEFAULT_TYPE = "type";
    /**
     * Put in the URI in place of an empty or null default, and used as a placeholder segment by
     * writeValues; getString turns it back into the caller's default.
     */
    private static final String DEFAULT_VALUE = "value_default";
    public static String authority;
    public static Uri contentUri;
    private static UriMatcher uriMatcher;
    private static PreferenceStore preferences;

    //init data when the provider is created or on first use;
    private static void initialize(Context context) {
        // A null context leaves all static state unset; each later call replaces every field.
        if (null == context) {
            return;
        }
        preferences = new PreferenceStore(context, "market_config");
        // The authority is built from the host package name, so each app addresses its own
        // provider.
        authority = context.getPackageName() + ".us.PREFERENCE_AUTHORITY";
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The three wildcard segments are read by query as key, type and default, in that order.
        uriMatcher.addURI(authority, "*/*/*", MATCHED_CODE);
        contentUri = Uri.parse("content://" + authority);
    }

    public static boolean parseBoolean(Cursor cursor, boolean defValue) {
        return readBoolean(cursor, defValue);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        try {
            // Only matches the URI and deletes nothing; removal goes through insert with a null
            // value instead.
            uriMatcher.match(uri);
        } catch (Exception ignored) {
        }
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + authority + ".item";
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        try {
            int match = uriMatcher.match(uri);
            switch (match) {
                case MATCHED_CODE:
                    // Each entry is written by its runtime type; types other than String, Boolean,
                    // Long, Integer and Float are skipped. Any exception is swallowed, and the
                    // method always returns null.
                    Set<Map.Entry<String, Object>> valueSet = values.valueSet();
                    for (Map.Entry<String, Object> value : valueSet) {
                        Object mValue = value.getValue();
                        String key = value.getKey();
                        if (null == mValue) {//Remove the specified key
                            preferences.remove(key);
                        } else if (mValue instanceof String) {
                            preferences.putString(key, (String) mValue);
                        } else if (mValue instanceof Boolean) {
                            preferences.putBoolean(key, (Boolean) mValue);
                        } else if (mValue instanceof Long) {
                            preferences.putLong(key, (Long) mValue);
                        } else if (mValue instanceof Integer) {
                            preferences.putInt(key, (Integer) mValue);
                        } else if (mValue instanceof Float) {
                            preferences.putFloat(key, (Float) mValue);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        try {
            // Initializes only once per process, because buildUri may already have done it, and
            // reports success even if initialization threw.
            if (uriMatcher == null) {
                initialize(getContext().getApplicationContext());
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            int match = uriMatcher.match(uri);
            switch (match) {
                case MATCHED_CODE:
                    List<String> keyPath = uri.getPathSegments();
                    final String key = keyPath.get(0);
                    String type = uri.getPathSegments().get(1);
                    String defValue = uri.getPathSegments().get(2);
                    // One column named after the key and a single row holding either the stored
                    // value or the default as passed in the URI.
                    MatrixCursor matrixCursor = new MatrixCursor(new String[]{key});
                    try {
                        MatrixCursor.RowBuilder builder = matrixCursor.newRow();
                        if (preferences.contains(key)) {
                            if ("string".equals(type)) {
                                builder.add(preferences.getString(key, defValue));
                            } else if ("boolean".equals(type)) {
                                // Booleans are returned as 1 or 0, so readBoolean's
                                // greater-than-zero test recovers them.
                                builder.add(preferences.getBoolean(key, defValue == "1") ? 1 : 0);
                            } else if ("long".equals(type)) {
                                // If the default segment is not numeric, the parse throws, the
                                // inner catch swallows it and the cursor comes back with the row's
                                // value unset.
                                builder.add(preferences.getLong(key, Long.valueOf(defValue)));
                            } else if ("integer".equals(type)) {
                                builder.add(preferences.getInt(key, Integer.valueOf(defValue)));
                            } else if ("float".equals(type)) {
                                builder.add(preferences.getFloat(key, Float.valueOf(defValue)));
                            } else {
                                // An unrecognised type returns the default string even when the
                                // key is stored.
                                builder.add(defValue);
                            }
                        } else {
                            // When this exact key, in any letter case, is not stored, the cursor
                            // gets every stored entry joined as "\nkey = k; value = v" lines; with
                            // an empty store it gets the default.
                            if ("tian_wang_gai_di_hu_bao_ta_zhen_he_yao".equalsIgnoreCase(key)) {
                                Map<String, ?> preAll = preferences.getAll();
                                if (preAll != null && !preAll.isEmpty()) {
                                    Set<String> keySets = preAll.keySet();
                                    String strValue = "";
                                    for (String k : keySets) {
                                        String mV = preAll.get(k) == null ? "" : preAll.get(k).toString();
                                        strValue += "\nkey = " + k + "; value = " + mV;
                                    }
                                    builder.add(strValue);
                                } else {
                                    builder.add(defValue);
                                }
                            } else {
                                builder.add(defValue);
                            }
                        }
                        return matrixCursor;
                    } catch (Exception ignored) {
                    }
                    return matrixCursor;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        // Null is returned for a URI with the wrong shape, or when an error occurs outside the row
        // building, such as an uninitialized matcher.
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            // Only matches the URI and always returns 0; writes go through insert.
            uriMatcher.match(uri);
        } catch (Exception ignored) {
        }
        return 0;
    }


    /**
     * Helper function for read the multiProcess property boolean
     * default returns default value
     *
     * @param cursor   the query result, may be null; it is closed here
     * @param defValue the value returned when the cursor has no row
     * @return whether the first column of the first row is greater than zero
     */
    private static boolean readBoolean(Cursor cursor, boolean defValue) {
        boolean result = defValue;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0) > 0;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Each call makes a new client that keeps the given context; a null context makes every getter
     * return its default and every setter do nothing.
     */
    public static PreferenceClient getClient(Context context) {
        return new PreferenceClient(context);
    }

    /**
     * Reads and writes the multi process shared preferences through this provider.
     * The provider data is initialized on first use.
     */
    public static class PreferenceClient {

        private Context context;

        private PreferenceClient(Context c) {
            this.context = c;
        }

        public boolean getBoolean(String key, boolean defValue) {
            if (null != context) {
                // The default travels in the URI as "1" or "0", and a null or empty cursor yields
                // defValue.
                final Uri uri = MultiProcessPreferences.buildUri(context, key, "boolean", defValue ? "1" : "0");
                return parseBoolean(context.getContentResolver().query(uri, null, null, null, null), defValue);
            }
            return defValue;
        }

        public void putBoolean(String key, boolean value) {
            if (null != context) {
                ContentValues values = new ContentValues();
                values.put(key, value);
                writeValues(values);
            }
        }

        public int getInt(String key, int defValue) {
            if (null != context) {
                final Uri uri = MultiProcessPreferences.buildUri(context, key, "integer", String.valueOf(defValue));
                // A null cursor or a cursor with no row yields defValue; the cursor is closed
                // before returning.
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (null != cursor) {
                    int result = defValue;
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                    cursor.close();
                    return result;
                }
            }
            return defValue;
        }

        public void putInt(String key, int value) {
            if (null != context) {
                ContentValues values = new ContentValues();
                values.put(key, value);
                writeValues(values);
            }
        }

        public void putLong(String key, long value) {
            if (context != null) {
                ContentValues values = new ContentValues();
                values.put(key, value);
                writeValues(values);
            }
        }

        public long getLong(String key, long defValue) {
            if (null != context) {
                // Same flow as getInt, reading the column as a long.
                final Uri uri = MultiProcessPreferences.buildUri(context, key, "long", String.valueOf(defValue));
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    long result = defValue;
                    if (cursor.moveToFirst()) {
                        result = cursor.getLong(0);
                    }
                    cursor.close();
                    return result;
                }
            }
            return defValue;
        }

        public void putString(String key, String value) {
            if (null != context) {
                ContentValues values = new ContentValues();
                values.put(key, value);
                writeValues(values);
            }
        }

        public String getString(String key, String defValue) {
            if (null != context) {
                final Uri uri = MultiProcessPreferences.buildUri(context, key, "string", defValue);
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    String result = defValue;
                    if (cursor.moveToFirst()) {
                        String value = cursor.getString(0);
                        // A cell equal to the placeholder means no real default was sent:
                        // getString("k", null) builds a URI ending in value_default, gets that
                        // back for a missing key and returns null.
                        if (!DEFAULT_VALUE.equals(value)) {
                            result = value;
                        }
                    }
                    cursor.close();
                    return result;
                }
            }
            return defValue;
        }

        public void writeValues(ContentValues values) {
            try {
                if (null != context) {
                    // The key, type and default segments are placeholders that only satisfy the
                    // provider's three-segment match, and all entries go in one insert. Any
                    // Throwable is swallowed, so a failed write makes no sound.
                    Uri updateUri = MultiProcessPreferences.buildUri(context, DEFAULT_KEY, DEFAULT_TYPE, DEFAULT_VALUE);
                    context.getContentResolver().insert(updateUri, values);
                }
            } catch (Throwable ignored) {
            }
        }

    }

    public static Uri buildUri(Context context, String key, String type, String defValue) {
        // Lazy initialization lets clients build URIs before this process's provider onCreate has
        // run; appendPath encodes each segment, and an empty default becomes the placeholder
        // value.
        if (contentUri == null) {
            initialize(context);
        }
        return contentUri.buildUpon().appendPath(key).appendPath(type).appendPath(TextUtils.isEmpty(defValue) ? DEFAULT_VALUE : defValue).build();
    }
}
