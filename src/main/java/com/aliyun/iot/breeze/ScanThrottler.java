/*
 * Records the start time of each scan on Android 7.0 and later in a static list holding at most
 * five entries, and logs a warning when those five scans span 30 seconds or less.
 */
package com.aliyun.iot.breeze;

import android.os.Build;

import com.aliyun.iot.ble.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪最近5次scan，30s内扫描达到5次时输出警告。
 * Scan throttle for Android 7.0+
 */
public class ScanThrottler {
    private static final String TAG = ScanThrottler.class.getSimpleName();
    private static List<Long> sScan;
    private static final long TIMEOUT = 1000 * 30; // ms
    private static final int MAX_COUNT = 5;

    static {
        sScan = new ArrayList<>();
    }

    public static void startScan() {
        try {
            // On earlier releases it returns before recording, so the list stays empty there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return;
            }

            // 只跟踪最后N(5)次scan
            if (sScan.size() >= MAX_COUNT) {
                // Dropping the oldest entry before adding keeps the list at five entries or fewer.
                sScan.remove(0);
            }

            final long start = System.currentTimeMillis();
            sScan.add(start);

            if (sScan.size() > MAX_COUNT) {
                Log.w(TAG, "invalid scan count:" + sScan.size());
            }

            final long last = sScan.get(sScan.size() - 1);
            final long first = sScan.get(0);
            final long interval = last - first;

            // Scans at 0, 5, 10, 15 and 20 s give an interval of 20000 ms, which is within 30000,
            // so the warning is logged.
            if (sScan.size() == MAX_COUNT && interval <= TIMEOUT) {
                Log.w(TAG, "scan too many frequently. scan:" + sScan.size() + " in " + interval + "ms");
            }
        } catch (Exception e) {
            // ignore;
        }
    }

}
