// Stand-in for the IoT platform SDK's AApplication (the SDK is not served): a plain Application base class.
package com.aliyun.iot.aep.sdk.framework;

import android.app.Application;

public class AApplication extends Application {
}
