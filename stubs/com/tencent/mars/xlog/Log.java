// Stand-in for Mars xlog (com.tencent.mars.xlog.Log): the logging front that hands lines to the set log implementation.
package com.tencent.mars.xlog;

public class Log {
    /** What receives the log lines; Xlog is the one that writes files. */
    public interface LogImp {
        void logI(String tag, String msg);

        void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays);

        void appenderFlush();
    }

    private static LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        if (logImp != null) {
            logImp.appenderOpen(level, mode, cacheDir, logDir, namePrefix, cacheDays);
        }
    }

    public static void i(String tag, String msg) {
        if (logImp != null) {
            logImp.logI(tag, msg);
        }
    }

    public static void appenderFlush() {
        if (logImp != null) {
            logImp.appenderFlush();
        }
    }
}
