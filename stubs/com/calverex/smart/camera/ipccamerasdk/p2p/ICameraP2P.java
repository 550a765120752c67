// Stand-in for the IoT home SDK's ICameraP2P: its play modes.
package com.calverex.smart.camera.ipccamerasdk.p2p;

public interface ICameraP2P {
    enum PLAYMODE {
        LIVE
    }
}
