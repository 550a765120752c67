// Stand-in for the IoT platform SDK's AApplication (the SDK is not served): a plain Application base class
// that remembers the running instance for getInstance(). A new Application is a new install here: the SDK's session,
// which it keeps on the phone, starts signed out (the cloud's model of accounts and devices stays).
package com.aliyun.iot.aep.sdk.framework;

import android.app.Application;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;

public class AApplication extends Application {
    private static AApplication instance;

    public AApplication() {
        instance = this;
        LoginBusiness.logout(null);
    }

    public static AApplication getInstance() {
        return instance;
    }
}
