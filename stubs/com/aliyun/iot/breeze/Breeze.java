// Stand-in for the Breeze BLE SDK's Breeze (only its work thread handler is used).
package com.aliyun.iot.breeze;

import android.os.Handler;
import android.os.HandlerThread;

public class Breeze {
    public static final Handler WORK_HANDLER;

    static {
        HandlerThread thread = new HandlerThread("breeze-work");
        thread.start();
        WORK_HANDLER = new Handler(thread.getLooper());
    }
}
