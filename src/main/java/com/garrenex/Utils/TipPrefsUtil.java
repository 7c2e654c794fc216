package com.garrenex.Utils;

import android.content.Context;

/**
 * String values kept apart from the settings, in the file "Mai329Tips"; e.g. the day a
 * device's expiry tip was dismissed ("showTipTime_" + umid -> "yyyy-MM-dd").
 */
public class TipPrefsUtil {

    public static final String PREFS_NAME = "Mai329Tips";

    /**
     * A separate file from PrefsUtil, so keys here never mix with the settings; both open in
     * private mode.
     */
    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
