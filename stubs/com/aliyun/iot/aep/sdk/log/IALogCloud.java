// Stand-in for the IoT platform SDK's IALogCloud (log sink interface).
package com.aliyun.iot.aep.sdk.log;

/**
 * Four log levels, each also with a send-immediately flag, plus cloud log setup and a level
 * setter.
 */
public interface IALogCloud {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, String property);

    void e(String tag, String msg, Exception e);

    void d(String tag, String msg, boolean isSendImmediately);

    void i(String tag, String msg, boolean isSendImmediately);

    void w(String tag, String msg, boolean isSendImmediately);

    void e(String tag, String msg, boolean isSendImmediately);

    void e(String tag, String msg, String property, boolean isSendImmediately);

    void e(String tag, String msg, Exception e, boolean isSendImmediately);

    void configCloudLog(String url, String appVersion, String logTag, String logTitle);

    void setLevel(byte level);
}
