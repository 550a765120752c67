// Stand-in for the IoT home SDK's DeviceRespBean: a device as the cloud sends it.
package com.calverex.smart.interior.device.bean;

public class DeviceRespBean {
    public String devId;
    public String name;
    public String productId;
}
