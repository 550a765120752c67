// Stand-in for the IoT home SDK's IThingDevicePlugin.
package com.calverex.smart.interior.api;

import com.calverex.smart.sdk.api.IThingOTAService;

public interface IThingDevicePlugin {
    IThingOTAService newOTAServiceInstance(String devId);
}
