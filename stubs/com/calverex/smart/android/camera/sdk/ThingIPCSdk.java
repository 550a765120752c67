// Stand-in for the IoT home SDK's camera entry ThingIPCSdk: the PTZ instance of a device of ThingCloud.
package com.calverex.smart.android.camera.sdk;

import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ;
import com.calverex.smart.home.sdk.ThingHomeSdk;

public class ThingIPCSdk {
    public static IThingIPCPTZ getPTZInstance(String devId) {
        return ThingHomeSdk.newPTZ(devId);
    }
}
