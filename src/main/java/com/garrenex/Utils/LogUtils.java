package com.garrenex.Utils;

import android.util.Log;

/**
 * App log lines, written to the Android log under one tag.
 */
public class LogUtils {

    public static final String TAG = "Mai329";

    public static void debug(String msg) {
        // valueOf logs a null message as "null" instead of throwing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
