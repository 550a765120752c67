// Stand-in for the IoT home SDK's PluginManager: hands out the device plugin.
package com.calverex.sdk.core;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.interior.api.IThingDevicePlugin;

public class PluginManager {
    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> clazz) {
        if (clazz == IThingDevicePlugin.class) return (T) (IThingDevicePlugin) ThingHomeSdk::newOTAService;
        throw new IllegalArgumentException("no plugin " + clazz.getName());
    }
}
