// Stand-in for the IoT platform SDK's AApplication (the SDK is not served): a plain Application base class
// that remembers the running instance for getInstance().
package com.aliyun.iot.aep.sdk.framework;

import android.app.Application;

public class AApplication extends Application {
    private static AApplication instance;

    public AApplication() {
        instance = this;
    }

    public static AApplication getInstance() {
        return instance;
    }
}
