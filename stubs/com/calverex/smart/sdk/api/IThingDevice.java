// Stand-in for the IoT home SDK's IThingDevice (one device of the home cloud, see ThingCloud).
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.enums.ThingDevicePublishModeEnum;

public interface IThingDevice {
    void publishDps(String dps, ThingDevicePublishModeEnum mode, IResultCallback callback);

    void registerDeviceListener(IDeviceListener listener);

    void unRegisterDevListener();

    void renameDevice(String name, IResultCallback callback);

    void removeDevice(IResultCallback callback);

    void onDestroy();
}
