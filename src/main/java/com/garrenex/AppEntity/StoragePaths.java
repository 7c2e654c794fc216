package com.garrenex.AppEntity;

import android.content.Context;

import com.garrenex.Utils.AppInfoUtils;
import sdk.player.core.storage.StorageUtils;

/**
 * Holds the app storage paths in static fields. They stay empty until the setup methods run.
 */
public class StoragePaths {
    private static final String snapDirName = "/DevSnap/";
    private static final String thumbDirName = "/Devthumb/";
    private static final String videoDirName = "/DevVideo/";

    public static String configFileName = "/config.dat";
    public static String logDirName = "/DevLog/";
    public static String rootPath = "";

    public static final String videoExtension = "mp4";
    public static final String imageExtension = "jpeg";

    //抓拍的图片路径
    public static String snapPath = "";
    public static String thumbPath = "";
    public static String videoPath = "";

    /**
     * Each media path is root plus folder plus a per-device directory name, ending with a slash.
     */
    public static void setupDevicePaths(Context context, String str1, String str2, String str3) {
        String externalDir = "ExternalFilesDir:" + context.getExternalFilesDir(null);
        StorageUtils.externalEnabled = true;
            String rootPath = StorageUtils.resolveRoot(context);
            // 设置摄像机抓拍模块的文件夹地址；
            snapPath = rootPath + snapDirName
                    + AppInfoUtils.buildDeviceDirName(str1, str2, str3) + "/";
            videoPath = rootPath + videoDirName
                    + AppInfoUtils.buildDeviceDirName(str1, str2, str3) + "/";
            thumbPath = rootPath + thumbDirName
                    + AppInfoUtils.buildDeviceDirName(str1, str2, str3) + "/";
    }
    public static void initRootPaths(Context con)
    {
        StorageUtils.externalEnabled = true;
        String rootDir = (StorageUtils.resolveRoot(con));
        // Puts the root in front of the current value, so every extra call adds one more root
        // prefix.
        logDirName = rootDir+logDirName;
        configFileName = rootDir+configFileName;
        rootPath = rootDir;
    }
}
