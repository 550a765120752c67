// Stand-in for the IoT home SDK's ThingSmartSdk: the Application the home SDK was started with (ThingHomeSdk.init).
package com.calverex.smart.android.base;

import android.app.Application;

import com.calverex.smart.sdk.ThingSdk;

public class ThingSmartSdk {
    public static Application getApplication() {
        return ThingSdk.getApplication();
    }
}
