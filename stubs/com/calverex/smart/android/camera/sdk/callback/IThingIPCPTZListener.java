// Stand-in for the IoT home SDK's camera IThingIPCPTZListener.
package com.calverex.smart.android.camera.sdk.callback;

public interface IThingIPCPTZListener {
    void onPTZDeviceDpUpdate(String dpCode);
}
