/*
 * Thin wrapper over one private SharedPreferences file for string and int settings. getInstance
 * builds a new wrapper on every call, always from the application context, so it keeps no
 * reference to the caller's context. Writes go through apply.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的读写。
 */
public class SharedPreferenceService {

    private final SharedPreferences preferences;

    private SharedPreferenceService(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("linhai", Context.MODE_PRIVATE);
    }

    public static SharedPreferenceService getInstance(Context context) {
        return new SharedPreferenceService(context);
    }

    public String get(String key, String defValue) {
        // The default comes back only when the key is absent.
        return preferences.getString(key, defValue);
    }

    public int get(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a get right
        // after this put already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
