// Stand-in for the IoT home SDK's MultiModeActivatorBean: what the activator needs to pair a scanned device.
package com.calverex.smart.sdk.bean;

import com.calverex.smart.android.ble.api.ScanDeviceBean;

public class MultiModeActivatorBean {
    public long homeId;
    public String address;
    public int deviceType;
    public String uuid;
    public String productId;
    public String ssid;
    public String pwd;
    public String token;
    public long timeout;

    public MultiModeActivatorBean(ScanDeviceBean bean) {
        if (bean != null) {
            uuid = bean.uuid;
            address = bean.address;
            deviceType = bean.deviceType;
            productId = bean.productId;
        }
    }
}
