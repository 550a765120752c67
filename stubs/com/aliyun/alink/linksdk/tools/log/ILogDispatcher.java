// Stand-in for the link SDK's ILogDispatcher.
package com.aliyun.alink.linksdk.tools.log;

public interface ILogDispatcher {
    void log(int level, String tag, String msg);

    void log(int level, String tag, byte[] msg);
}
