package com.brilator.ft_common.util.ble;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * The GATT layout of the devices' BLE pairing service: one service with a notify characteristic
 * (device to app) and a write characteristic (app to device). The firmware's own UUIDs are not in
 * the source; these are the serial-port style values such devices advertise.
 */
public class AttConstant {
    public static final UUID mServiceUUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID mCharacteristicUUID_R = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID mCharacteristicUUID_W = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    /** Ends one JSON frame, as the device ends its own. */
    public static final String SPLIT_CMD = "\r\n";

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

    /** A fresh 16-character random value for one pairing. */
    public static String createRandom() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
