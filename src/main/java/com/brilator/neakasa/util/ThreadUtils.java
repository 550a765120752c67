/*
 * Singleton, created on the first get() call, that queues Runnables onto the main thread's looper.
 */
package com.brilator.neakasa.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ThreadUtils() {

    }

    private static class MainHandlerHold {
        private static final ThreadUtils ins = new ThreadUtils();
    }

    public static ThreadUtils get() {
        return MainHandlerHold.ins;
    }

    public void runTaskInMain(Runnable runnable) {
        // Always queued, so even a call from the main thread runs the task later, not inline.
        mHandler.post(runnable);
    }
}
