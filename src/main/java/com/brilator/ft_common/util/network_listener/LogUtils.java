/*
 * Thin static wrappers that pass a tag and message straight to Android's Log.
 */
package com.brilator.ft_common.util.network_listener;

import android.util.Log;

public class LogUtils {
    public static void d(String TAG, String msg){
        Log.d(TAG, msg);
    }

    public static void el(String TAG, String msg){
        Log.e(TAG, msg);
    }
}
