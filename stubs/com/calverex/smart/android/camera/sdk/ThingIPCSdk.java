// Stand-in for the IoT home SDK's camera entry ThingIPCSdk: the PTZ instance of a device of ThingCloud, the
// camera core (P2P sessions, ThingCameraP2P) and the home data it reads devices from.
package com.calverex.smart.android.camera.sdk;

import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ;
import com.calverex.smart.home.sdk.ThingCameraP2P;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.interior.api.IThingHomePlugin;

public class ThingIPCSdk {
    public static IThingIPCPTZ getPTZInstance(String devId) {
        return ThingHomeSdk.newPTZ(devId);
    }

    public static IThingIPCCore getCameraInstance() {
        return ThingCameraP2P::new;
    }

    public static IThingHomePlugin getHomeProxy() {
        return ThingHomeSdk::getDataInstance;
    }
}
