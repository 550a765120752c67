package com.brilator.ft_common.util;

import java.io.File;

/**
 * File names and directory cleaning.
 */
public class FileUtil {
    /** The last path segment of a path. */
    public static String getFilName(String path) {
        if (path == null) return "";
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Deletes everything inside dir, keeping dir itself. */
    public static void clearDir(File dir) {
        if (dir == null) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) clearDir(file);
            file.delete();
        }
    }
}
