// Stand-in for the IoT home SDK's GroupRespBean: a device group as the cloud sends it (only the id the SDK's caches key it by).
package com.calverex.smart.interior.device.bean;

public class GroupRespBean {
    public String id;
}
