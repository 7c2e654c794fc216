/*
 * Captures messages polled from the WebSocketClient singleton and appends each, with a line
 * separator, to a timestamp-named .txt file in the log directory. run creates the file through
 * createLogFile, which first deletes the oldest file once the directory holds maxLogFiles or more,
 * then loops while the static enabled flag stays true and closes the file when it clears. Because
 * the flag is static, setEnabled on any instance, or constructing one while file logging is off,
 * stops every running writer. getLatestLogPath finds the newest file for readers of the log.
 */
package com.garrenex.Utils;

import android.text.TextUtils;

import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AppEntity.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * Writes log lines from the WebSocketClient into a new file in the log directory
 * while the static 'enabled' flag is set.
 * 
 * Logging is turned off when file logging is not allowed at construction time,
 * when the log file cannot be created, or by calling setEnabled(false).
 */
public class LogWriteThread extends Thread {

    /**
     * Volatile so a change made from another thread is seen by the loop in run on its next check.
     */
    static volatile boolean enabled = true;
    FileOutputStream output;
    // Maximum number of log files.
    int maxLogFiles = 10;
    static final String LOG_TAG = "Mai329WriteLogThread";
    static final String logDir = StoragePaths.logDirName;

    public LogWriteThread() {
        if(!CommonUtils.isLogFileEnabled()){
            enabled = false;
        }
    }

    /**
     * Picks the file with the largest lastModified; the <= comparison hands a tie to the file
     * listed later. Throws FileNotFoundException when the directory is missing, unreadable or
     * empty.
     */
    public static String getLatestLogPath() throws FileNotFoundException {

        String logPath = null;
        File dir = new File(logDir);
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            // reset the max lastModified variable.
            long lastModified = 0;
            for (File f : files) {
                if (lastModified <= f.lastModified()) {
                    logPath = f.getAbsolutePath();
                    lastModified = f.lastModified();
                }
            }

        }
        if (logPath == null) {
            throw new FileNotFoundException("error file");
        }
        return logPath;
    }

    FileOutputStream createLogFile(String logDir, String logFileName) {
        FileOutputStream output = null;
        try {
            File logFile = new File(logDir + "/" + logFileName);
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            // Example: with maxLogFiles 10 and ten files present, the single oldest one is
            // deleted, so after the new file is created the directory again holds ten. Only one
            // file goes per call, so a directory above the limit shrinks by one at a time.
            if (files != null && files.length >= maxLogFiles) {
                File oldFile = null;
                for (int k = 0; k < files.length; k++) {
                    if (k == 0) {
                        oldFile = files[k];
                    } else {
                        if (oldFile.lastModified() > files[k].lastModified()) {
                            oldFile = files[k];
                        }
                    }
                }
                if (oldFile != null)
                    oldFile.delete();
            }
            // create new log files.
            if (!logFile.exists())
                logFile.createNewFile();
            output = new FileOutputStream(logFile);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when any IOException occurred, including failure to create the file; run treats
        // that as a reason to stop logging.
        return output;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        LogWriteThread.enabled = enabled;
    }

    /**
     * Returns false only when no file is open or the line is empty; a write IOException is printed
     * and still yields true. No separator is appended, unlike the lines written by run.
     */
    public boolean writeLine(String line) {
        if (output == null)
            return false;
        if (TextUtils.isEmpty(line)) {
            return false;
        }
        try {
            output.write(line.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void run() {
        try {
            String separator = System.getProperty("line.separator");
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
            final String logFileName = sdf.format(new Date()) + ".txt";
            output = createLogFile(logDir, logFileName);
            if (output == null) {
                enabled = false;
            }
            String line;
            // When client is null the loop retries at once; empty polls are skipped so no blank
            // lines reach the file.
            while (enabled) {
                WebSocketClient client = WebSocketClient.getInstance();
                if (client == null)
                    continue;
                line = client.pollMessage(1000);
                if (!TextUtils.isEmpty(line)) {
                    line += separator;
                } else {
                    continue;
                }
                output.write(line.getBytes());
            }

            // Flush and close happen when the loop exits normally; after an IOException inside
            // the loop the catch closes the file.
            if (output != null) {
                output.flush();
                output.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            try {
                output.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }
}
