/*
 * Wraps the private default_kv preferences file: the typed getters read it, and putValue writes
 * one entry chosen by the value's runtime type and saves it in the background through apply.
 * getInstance builds a new wrapper on each call, but every wrapper reads the same file.
 */
package com.evveza.common.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default key-value store, kept in one SharedPreferences file.
 */
public class DefaultKV {
    private final SharedPreferences prefs;

    /**
     * The application context is used so that a wrapper never holds an activity.
     */
    private DefaultKV(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("default_kv", Context.MODE_PRIVATE);
    }

    public static DefaultKV getInstance(Context context) {
        return new DefaultKV(context);
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
