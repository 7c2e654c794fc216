/*
 * Keeps app-wide storage paths as static strings. initRootPaths resolves the storage root and
 * prefixes the log folder and config file names with it. setupDevicePaths builds per-account
 * snapshot, video and thumbnail folders under the root. Both methods enable external storage in
 * StorageUtils before they resolve the root.
 */
package com.garrenex.AppEntity;

import android.content.Context;

import com.garrenex.Utils.AppInfoUtils;
import sdk.player.core.storage.StorageUtils;

public class StoragePaths {
    private static final String snapDirName = "/DevSnap/";
    private static final String thumbDirName = "/Devthumb/";
    private static final String videoDirName = "/DevVideo/";

    /**
     * Holds a relative name until initRootPaths runs, and an absolute path after it.
     */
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
     * Each path is the root, then a fixed folder, then AppInfoUtils.buildDeviceDirName(server,
     * appId, user), then "/". For example, snapPath is rootDir + "/DevSnap/" + that name + "/".
     * Every call overwrites all three paths, so switching accounts means calling it again.
     */
    public static void setupDevicePaths(Context context, String server, String appId, String user) {
        String externalDir = "ExternalFilesDir:" + context.getExternalFilesDir(null);
        StorageUtils.externalEnabled = true;
            String rootDir = StorageUtils.resolveRoot(context);
            // 设置摄像机抓拍模块的文件夹地址；
            snapPath = rootDir + snapDirName
                    + AppInfoUtils.buildDeviceDirName(server, appId, user) + "/";
            videoPath = rootDir + videoDirName
                    + AppInfoUtils.buildDeviceDirName(server, appId, user) + "/";
            thumbPath = rootDir + thumbDirName
                    + AppInfoUtils.buildDeviceDirName(server, appId, user) + "/";
    }
    public static void initRootPaths(Context context)
    {
        StorageUtils.externalEnabled = true;
        String rootDir = (StorageUtils.resolveRoot(context));
        // Prefixes in place, so a second call prefixes again: with root "/r", "/config.dat"
        // becomes "/r/config.dat", then "/r/r/config.dat"; call this only once.
        logDirName = rootDir+logDirName;
        configFileName = rootDir+configFileName;
        rootPath = rootDir;
    }
}
