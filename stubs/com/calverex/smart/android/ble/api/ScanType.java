// Stand-in for the IoT home SDK's BLE ScanType.
package com.calverex.smart.android.ble.api;

public enum ScanType {
    SINGLE
}
