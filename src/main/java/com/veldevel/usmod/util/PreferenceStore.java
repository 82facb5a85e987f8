/*
 * Static helpers over one private shared preferences file. save uses apply, which updates the
 * in-memory copy at once and writes to disk in the background, so a load right after a save
 * already sees the new value.
 */
package com.veldevel.usmod.util;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps strings in the app's "PREFERENCES" shared preferences, the file that also holds the
 * "premium" flag.
 */
public class PreferenceStore {

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns null when nothing was saved under key.
     */
    public static String load(Context context, String key) {
        return context.getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE).getString(key, null);
    }
}
