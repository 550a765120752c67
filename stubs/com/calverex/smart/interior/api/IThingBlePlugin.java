// Stand-in for the IoT home SDK's IThingBlePlugin: the beacon manager's cache of beacon groups by id.
package com.calverex.smart.interior.api;

import com.calverex.smart.sdk.bean.BeaconMeshBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface IThingBlePlugin {
    BeaconManager getThingBeaconManager();

    class BeaconManager {
        private final Map<String, BeaconMeshBean> beacons = new LinkedHashMap<>();

        public synchronized void updateBeaconMesh(List<BeaconMeshBean> list) {
            for (BeaconMeshBean b : list) beacons.put(b.meshId, b);
        }
    }
}
