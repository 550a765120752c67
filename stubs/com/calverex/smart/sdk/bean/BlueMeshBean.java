// Stand-in for the IoT home SDK's BlueMeshBean: a Bluetooth mesh of the home (only the id the SDK's caches key it by).
package com.calverex.smart.sdk.bean;

public class BlueMeshBean {
    public String meshId;
}
