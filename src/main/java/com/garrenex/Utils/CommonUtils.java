package com.garrenex.Utils;

/**
 * Holds only the log-file switch; nothing here changes it from true.
 */
public class CommonUtils {

    // Whether LogWriteThread may write the client's log lines to files; on by default.
    private static boolean logFileEnabled = true;

    public static boolean isLogFileEnabled() {
        return logFileEnabled;
    }
}
