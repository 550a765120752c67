// Stand-in for the IoT home SDK's CameraConstant: the P2P stack a device is served by. The stand-in has one
// stack (ThingCameraP2P), so every known device gets SDK_PROVIDER and an unknown one (null) gets -1.
package com.calverex.smart.camera.ipccamerasdk.utils;

import com.calverex.smart.sdk.bean.DeviceBean;

public class CameraConstant {
    public static final int SDK_PROVIDER = 2;

    public static int getSdkProvider(DeviceBean bean) {
        return bean == null ? -1 : SDK_PROVIDER;
    }
}
