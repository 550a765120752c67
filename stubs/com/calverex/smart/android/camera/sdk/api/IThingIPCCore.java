// Stand-in for the IoT home SDK's camera core IThingIPCCore: opens P2P sessions with camera devices.
package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;

public interface IThingIPCCore {
    IThingSmartCameraP2P createCameraP2P(String devId);
}
