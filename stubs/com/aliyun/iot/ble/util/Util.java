// Stand-in for the BLE SDK's Util: UUIDs from their full or 16-bit Bluetooth form.
package com.aliyun.iot.ble.util;

import java.util.UUID;

public class Util {
    public static UUID toUuid(String uuid) {
        if (uuid.length() == 4) uuid = "0000" + uuid + "-0000-1000-8000-00805F9B34FB";
        return UUID.fromString(uuid);
    }
}
