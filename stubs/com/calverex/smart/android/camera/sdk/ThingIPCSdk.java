// Stand-in for the IoT home SDK's camera entry ThingIPCSdk: the PTZ instance of a device of ThingCloud, the
// camera core (cameras and their P2P sessions, ThingCameraP2P) and the home plugin it reads devices from.
package com.calverex.smart.android.camera.sdk;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;
import com.calverex.smart.home.sdk.ThingCameraP2P;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.interior.api.IThingHomePlugin;

public class ThingIPCSdk {
    public static IThingIPCPTZ getPTZInstance(String devId) {
        return ThingHomeSdk.newPTZ(devId);
    }

    public static IThingIPCCore getCameraInstance() {
        return new IThingIPCCore() {
            @Override
            public boolean isIPCDevice(String devId) {
                return ThingCameraP2P.isCamera(devId);
            }

            @Override
            public IThingSmartCameraP2P createCameraP2P(String devId) {
                return new ThingCameraP2P(devId);
            }
        };
    }

    public static IThingHomePlugin getHomeProxy() {
        return PluginManager.service(IThingHomePlugin.class);
    }
}
