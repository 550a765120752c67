// Stand-in for the open-account SDK's TraceLoggerManager: holds the trace log level.
package com.alibaba.sdk.android.openaccount.trace;

public enum TraceLoggerManager {
    INSTANCE;

    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
