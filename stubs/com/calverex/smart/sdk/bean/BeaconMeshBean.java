// Stand-in for the IoT home SDK's BeaconMeshBean: a beacon group of the home (only the id the SDK's caches key it by).
package com.calverex.smart.sdk.bean;

public class BeaconMeshBean {
    public String meshId;
}
