// Stand-in for the IoT platform SDK's ALog: holds the log sink the app sets.
package com.aliyun.iot.aep.sdk.log;

public class ALog {
    private static IALogCloud cloud;

    public static void setALogCloud(IALogCloud logCloud) {
        cloud = logCloud;
    }
}
