// Stand-in for the IoT home SDK's ICameraP2P: its play modes, stream clarities and mute states.
package com.calverex.smart.camera.ipccamerasdk.p2p;

public interface ICameraP2P {
    int HD = 4;
    int STANDEND = 2;
    int MUTE = 1;
    int UNMUTE = 0;

    enum PLAYMODE {
        LIVE
    }
}
