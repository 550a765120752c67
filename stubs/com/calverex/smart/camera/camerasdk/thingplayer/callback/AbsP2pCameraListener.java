// Stand-in for the IoT home SDK's camera AbsP2pCameraListener: hears the frames of a P2P camera session.
package com.calverex.smart.camera.camerasdk.thingplayer.callback;

public abstract class AbsP2pCameraListener {
    public void receiveFrameDataForMediaCodec(int camera, byte[] data, int width, int height, byte[] info,
                                              boolean isFrame, int format) {
    }
}
