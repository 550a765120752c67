/*
 * Thin wrapper over android.util.Log that writes each message under one fixed tag, and drops it
 * when printing is off or the message is null.
 */
package com.brilator.neakasa.util.fastble.utils;

import android.util.Log;

public final class BleLog {

    private static String defaultTag = "FastBle";
    /**
     * Public and mutable, so any caller can silence all four methods at once.
     */
    public static boolean isPrint = true;

    public static void d(String message) {
        if (isPrint && message != null)
            Log.d(defaultTag, message);
    }

    public static void i(String message) {
        if (isPrint && message != null)
            Log.i(defaultTag, message);
    }

    public static void w(String message) {
        if (isPrint && message != null)
            Log.w(defaultTag, message);
    }

    public static void e(String message) {
        if (isPrint && message != null)
            Log.e(defaultTag, message);
    }

}
