// Stand-in for the IoT home SDK's PluginManager: hands out the home, device, group, mesh and BLE plugins, each with
// one cache for the app.
package com.calverex.sdk.core;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.interior.api.IThingBlePlugin;
import com.calverex.smart.interior.api.IThingBlueMeshPlugin;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.api.IThingGroupPlugin;
import com.calverex.smart.interior.api.IThingHomePlugin;
import com.calverex.smart.home.sdk.api.IThingHomeDataManager;
import com.calverex.smart.sdk.api.IThingOTAService;

public class PluginManager {
    private static final IThingDevicePlugin.DeviceCache DEVICES = new IThingDevicePlugin.DeviceCache();
    private static final IThingGroupPlugin.GroupCache GROUPS = new IThingGroupPlugin.GroupCache();
    private static final IThingBlueMeshPlugin.MeshCache MESHES = new IThingBlueMeshPlugin.MeshCache();
    private static final IThingBlueMeshPlugin.SigMeshCache SIG_MESHES = new IThingBlueMeshPlugin.SigMeshCache();
    private static final IThingBlePlugin.BeaconManager BEACONS = new IThingBlePlugin.BeaconManager();

    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> clazz) {
        if (clazz == IThingDevicePlugin.class) return (T) new IThingDevicePlugin() {
            @Override
            public IThingOTAService newOTAServiceInstance(String devId) {
                return ThingHomeSdk.newOTAService(devId);
            }

            @Override
            public IThingDevicePlugin.DeviceCache getThingSmartDeviceInstance() {
                return DEVICES;
            }
        };
        if (clazz == IThingGroupPlugin.class) return (T) (IThingGroupPlugin) () -> GROUPS;
        if (clazz == IThingBlueMeshPlugin.class) return (T) new IThingBlueMeshPlugin() {
            @Override
            public IThingBlueMeshPlugin.MeshCache getMeshInstance() {
                return MESHES;
            }

            @Override
            public IThingBlueMeshPlugin.SigMeshCache getSigMeshInstance() {
                return SIG_MESHES;
            }
        };
        if (clazz == IThingHomePlugin.class) return (T) new IThingHomePlugin() {
            @Override
            public IThingHomeDataManager getDataInstance() {
                return ThingHomeSdk.getDataInstance();
            }

            @Override
            public ThingHomeSdk.Home newHomeInstance(long homeId) {
                return ThingHomeSdk.newHomeInstance(homeId);
            }
        };
        if (clazz == IThingBlePlugin.class) return (T) (IThingBlePlugin) () -> BEACONS;
        throw new IllegalArgumentException("no plugin " + clazz.getName());
    }
}
