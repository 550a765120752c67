// Stand-in for the BLE SDK's GattCallbackDispatcher (only its thread description helper is used).
package com.aliyun.iot.ble;

public class GattCallbackDispatcher {
    public static String threadInfo(Thread thread) {
        return thread.getName() + "#" + thread.getId();
    }
}
