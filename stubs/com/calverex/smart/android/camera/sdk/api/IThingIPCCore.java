// Stand-in for the IoT home SDK's camera core IThingIPCCore: tells camera devices and opens P2P sessions with them.
package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;

public interface IThingIPCCore {
    boolean isIPCDevice(String devId);

    IThingSmartCameraP2P createCameraP2P(String devId);
}
