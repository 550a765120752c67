/*
 * A lazily created, process-wide singleton that keeps the offset between server time and the
 * elapsed-realtime clock. Until initServerTime runs, getServerTime returns the device wall clock;
 * afterwards it follows elapsed time plus the offset, unaffected by device clock changes.
 */
package com.brilator.ft_common.data.http;

import android.os.SystemClock;

public class TimeManager {

    // 时间差
    private long timeDifference;
    // 是否拥有服务器校准时间
    private boolean isServerTime;

    private static class TimeManagerHolder {
        private static final TimeManager instance = new TimeManager();
    }

    private TimeManager() {
    }

    public static TimeManager get() {
        return TimeManagerHolder.instance;
    }

    /**
     * 返回服务器校准时间或本地时间
     */
    public synchronized long getServerTime() {
        if (!isServerTime) {
            return System.currentTimeMillis();
        }
        return SystemClock.elapsedRealtime() + timeDifference;
    }

    /**
     * 根据服务器时间计算出时间差
     */
    public synchronized long initServerTime(long serviceTime) {
        long currentTime = SystemClock.elapsedRealtime();
        // For example, server time 1,000,000 at elapsed 400 gives a difference of 999,600.
        timeDifference = serviceTime - currentTime;
        isServerTime = true;
        return serviceTime;
    }
}
