/*
 * Lazily created single wrapper around the private preferences file "search", giving typed reads
 * with defaults of 0, false and "" and writes that apply asynchronously.
 */
package com.gardatix.chocolate.search.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchPrefs {
    private static SearchPrefs instance = null;
    private SharedPreferences prefs;

    private SearchPrefs(Context context) {
        prefs = context.getSharedPreferences("search", Context.MODE_PRIVATE);
    }

    public static SearchPrefs getInstance(Context context) {
        // Only the first caller's context is used to open the preferences; later contexts are
        // ignored.
        if (instance == null) {
            instance = new SearchPrefs(context);
        }

        return instance;
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }
    public void putInt(String key, int val) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        prefs.edit().putInt(key, val).apply();
    }
    public void putBoolean(String key, Boolean val) {
        prefs.edit().putBoolean(key, val).apply();
    }
    public Boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void save(String key, String val) {
        prefs.edit().putString(key, val).apply();
    }

    public void save(String key, Boolean val) {
        putBoolean(key, val);
    }

}
