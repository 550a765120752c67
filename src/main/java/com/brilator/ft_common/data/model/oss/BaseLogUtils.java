package com.brilator.ft_common.data.model.oss;

import android.util.Log;

/**
 * Error-level log lines of the storage code, under a default or given tag.
 */
public class BaseLogUtils {
    private static final String TAG = "OSS";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
