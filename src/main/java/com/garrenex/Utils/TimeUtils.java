package com.garrenex.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Static time helpers for the record plan (times are seconds since midnight).
 */
public class TimeUtils {

    /**
     * "HH:mm" for a count of seconds since midnight, e.g. 86340 gives "23:59".
     */
    public static String formatTime(int seconds) {
        // Seconds are dropped, not rounded, and there is no wrap at 24 hours: 90000 gives "25:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, (seconds % 3600) / 60);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
