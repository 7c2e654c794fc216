/*
 * Static getters and setters over one private SharedPreferences file named PREFS_NAME. Each call
 * looks the file up again through the given Context, and a getter returns defValue when the key is
 * absent.
 */
package com.garrenex.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's settings file "Mai329Settings" (theme, PTZ steps, play options,
 * privacy consent, traffic counters).
 */
public class PrefsUtil {

    /**
     * Values saved earlier stay in the file of this name, so renaming it would leave them unread.
     */
    public static final String PREFS_NAME = "Mai329Settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    /**
     * apply() returns at once and writes to disk in the background, so a read right after sees the
     * new value but the disk write may still be pending.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
