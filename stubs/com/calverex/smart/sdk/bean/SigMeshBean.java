// Stand-in for the IoT home SDK's SigMeshBean: a SIG Bluetooth mesh of the home (only the id the SDK's caches key it by).
package com.calverex.smart.sdk.bean;

public class SigMeshBean {
    public String meshId;
}
