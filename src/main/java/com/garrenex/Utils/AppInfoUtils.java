package com.garrenex.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Static facts about the app and the phone: language, permissions, storage, thumbnails.
 */
public class AppInfoUtils {

    // Language codes handed to the cloud client.
    public static final int LANGUAGE_CHINESE = 1;
    public static final int LANGUAGE_ENGLISH = 2;

    // Longest side of the thumbnails built by decodeBitmap.
    private static final int THUMB_SIZE = 256;

    /**
     * Folder name for one login's media, e.g. ("server.example", "app1", "demo") gives
     * "server.example_app1_demo".
     * Characters that are not safe in a file name become '_'.
     */
    public static String buildDeviceDirName(String server, String appId, String user) {
        // Only letters, digits, '.', '_' and '-' are kept, e.g. user "a b@c" becomes "a_b_c". A
        // null part becomes "null".
        return (server + "_" + appId + "_" + user).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * 1 when the permission is granted, 0 when it is not yet granted and may be requested.
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }

    /**
     * Decodes an image file scaled down to a thumbnail; null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the size. For a file that cannot be decoded the size stays negative, the
        // sample stays 1 and the decode below returns null.
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles while halving again still leaves a side of at least 256, e.g. 2000x1500 gives 4
        // (500x375).
        while (bounds.outWidth / (sample * 2) >= THUMB_SIZE || bounds.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int getLanguage(Context context) {
        return isChinese(context) ? LANGUAGE_CHINESE : LANGUAGE_ENGLISH;
    }

    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Any Chinese region counts; every other language gets English.
        return locale != null && "zh".equals(locale.getLanguage());
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
