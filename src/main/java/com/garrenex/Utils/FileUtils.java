package com.garrenex.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static file helpers for the media folders.
 */
public class FileUtils {

    /**
     * True when the folder exists afterwards (made here with its parents if needed).
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        // An existing folder counts as success even though mkdirs returns false for it; a path
        // that is a plain file gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Full paths of the plain files in a folder, sorted by name; empty when there are none.
     */
    public static List<String> listFiles(String dirPath) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        // listFiles is null when the folder is missing, is not a folder, or cannot be read.
        if (files == null) {
            return paths;
        }
        // Files compare by path, so within one folder this is name order.
        Arrays.sort(files);
        for (File f : files) {
            if (f.isFile()) {
                paths.add(f.getPath());
            }
        }
        return paths;
    }
}
