// Stand-in for the BLE SDK's Config (debug switch).
package com.aliyun.iot.ble;

public class Config {
    public static boolean DEBUG = false;
}
