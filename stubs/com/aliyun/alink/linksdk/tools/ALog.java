// Stand-in for the link SDK's ALog: log lines go to the dispatcher the app sets (android.util.Log otherwise).
package com.aliyun.alink.linksdk.tools;

import android.util.Log;

import com.aliyun.alink.linksdk.tools.log.ILogDispatcher;

public class ALog {
    private static ILogDispatcher dispatcher;

    public static void setLogDispatcher(ILogDispatcher logDispatcher) {
        dispatcher = logDispatcher;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int level, String tag, String msg) {
        if (dispatcher != null) dispatcher.log(level, tag, msg);
        else Log.println(level, tag, String.valueOf(msg));
    }
}
