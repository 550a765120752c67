/*
 * Runs tasks on the Android main thread by posting them to one Handler bound to the main Looper,
 * created lazily and thread-safely through the holder-class idiom.
 */
package com.brilator.ft_common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Description: 线程工具类
 */
public class ThreadUtils {

    private final Handler mHandler;

    private ThreadUtils() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static ThreadUtils get() {
        return MainHandlerHold.ins;
    }

    private static class MainHandlerHold {
        private static final ThreadUtils ins = new ThreadUtils();
    }

    public void runTaskInMain(Runnable task) {
        mHandler.post(task);
    }

}
