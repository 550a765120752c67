// Stand-in for the IoT home SDK's ThingSdk: the Application given to ThingHomeSdk.init.
package com.calverex.smart.sdk;

import android.app.Application;

public class ThingSdk {
    static Application application;

    public static Application getApplication() {
        return application;
    }

    /** Called by ThingHomeSdk.init. */
    public static void setApplication(Application app) {
        application = app;
    }
}
