// Stand-in for the IoT home SDK's camera IThingIPCPTZ (dp access by dp code).
package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.android.camera.sdk.callback.IThingIPCPTZListener;
import com.calverex.smart.sdk.api.IResultCallback;

public interface IThingIPCPTZ {
    void publishDps(String dpCode, Object value, IResultCallback callback);

    void addPTZListener(IThingIPCPTZListener listener);

    void removePTZListener(IThingIPCPTZListener listener);
}
