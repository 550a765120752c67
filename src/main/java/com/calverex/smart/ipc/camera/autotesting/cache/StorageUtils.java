/*
 * Resolves the cache directories for automated testing. It prefers the app folder on mounted
 * external storage and falls back to the context's internal cache directory. Inside whichever base
 * is chosen, it adds an "autoTesting" folder.
 */
package com.calverex.smart.ipc.camera.autotesting.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    private static final String APP_CACHE_DIR_NAME = "autoTesting";


    public static File getIndividualCacheDirectory(Context context) {
        // This variant does not create the autoTesting folder; only the log variant below does.
        File cacheDirectory = getCacheDirectory(context, true);
        return new File(cacheDirectory, APP_CACHE_DIR_NAME);
    }

    public static File getIndividualCacheLogDirectory(Context context, String directoryName) {
        File cacheDirectory = getCacheDirectory(context, true);
        File dir = new File(cacheDirectory, APP_CACHE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The named subdirectory itself is not created here. FileManager.writeToFile creates it
        // before writing.
        return new File(dir, directoryName);
    }


    private static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        String externalStorageState;
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            // A NullPointerException from the state query is treated as unmounted external
            // storage, so the internal cache is used.
            externalStorageState = "";
        }
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            appCacheDir = getExternalCacheDir(context);
        }

        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }

        return appCacheDir;
    }

    private static File getExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                // Returning null here makes getCacheDirectory fall back to the internal cache
                // directory.
                return null;
            }
        }
        return appCacheDir;
    }
}
