// Stand-in for the IoT home SDK's ScanDeviceBean (a device found by a BLE scan).
package com.calverex.smart.android.ble.api;

public class ScanDeviceBean {
    public String uuid;
    public String address;
    public int deviceType;
    public String productId;
}
