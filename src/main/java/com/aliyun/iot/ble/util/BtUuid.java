/*
 * Converts full Bluetooth UUIDs built on the standard base UUID to their short 16-bit or 32-bit
 * hex form. It also holds UUIDs and numeric constants for the vendor service, the descriptors, the
 * mesh services and characteristics, and the advertising data types.
 */
package com.aliyun.iot.ble.util;

import android.text.TextUtils;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BtUuid {
    /**
     * The Bluetooth SIG base UUID; short UUIDs fill the first 32 bits, and the remaining bits are
     * shared.
     */
    public static final UUID BASE_UUID = Util.toUuid("00000000-0000-1000-8000-00805F9B34FB");
    private static final long BASE_UUID_LEAST = BASE_UUID.getLeastSignificantBits();
    private static final long BASE_UUID_MOST = BASE_UUID.getMostSignificantBits();

    /**
     * Both patterns expect upper-case hex, so input is upper-cased before matching.
     */
    private static final Pattern PATTERN_16_UUID = Pattern.compile("0000([0-9A-F]{4})-0000-1000-8000-00805F9B34FB");
    private static final Pattern PATTERN_32_UUID = Pattern.compile("([0-9A-F]{8})-0000-1000-8000-00805F9B34FB");

    /**
     * Input 0000180d-0000-1000-8000-00805f9b34fb gives 180D. Input
     * 12345678-0000-1000-8000-00805F9B34FB fails the 16-bit pattern and gives 12345678. Any other
     * UUID gives an empty string, and a null input throws.
     */
    public static String toShortUuidOrEmpty(String uuid) {
        String shortUuid = "";

        // upper case
        uuid = uuid.toUpperCase();
        Matcher mat16 = PATTERN_16_UUID.matcher(uuid);
        if (mat16.matches()) {
            shortUuid = mat16.group(1);

        } else {
            Matcher mat32 = PATTERN_32_UUID.matcher(uuid);
            if (mat32.matches()) {
                shortUuid = mat32.group(1);
            }

        }

        return shortUuid;
    }

    /**
     * UUID.toString() is lower-case; the matching step upper-cases it.
     */
    public static String toShortUuid(UUID uuid) {
        return toShortUuid(uuid.toString());
    }

    /**
     * Returns the input string unchanged, in its original case, when the UUID is not on the base
     * UUID.
     */
    public static String toShortUuid(String uuid) {
        String shortUuid = toShortUuidOrEmpty(uuid);
        return !TextUtils.isEmpty(shortUuid) ? shortUuid : uuid;
    }

    // alibaba company id
    public static final int COMPANY_ID_TATOBAO = 0x01A8;

    private static final int ALL_NODES = 0xFFFF;
    private static final int ALL_PROXIES = 0xFFFC;
    private static final int ALL_FRIENDS = 0xFFFD;
    private static final int ALL_RELAYS = 0xFFFE;

    public static final UUID SERVICE_ALI = Util.toUuid("FEB3");
    public static final UUID DESCRIPTOR_CHARA_USER_DESC = Util.toUuid("2901");
    public static final UUID DESCRIPTOR_CHARA_CONFIG = Util.toUuid("2902");

    private static final int MESH_PROVISION_SERVICE = 0x1827;
    private static final int MESH_PROXY_SERVICE = 0x1828;

    private static final int MESH_PROVISION_OUT_CHAR = 0x2ADC;
    private static final int MESH_PROVISION_IN_CHAR = 0x2ADB;

    private static final int MESH_PROXY_OUT_CHAR = 0x2ADE;
    private static final int MESH_PROXY_IN_CHAR = 0x2ADD;


    private static final int AD_TYPE_PB_ADV = 0x29;
    private static final int AD_TYPE_MESH_MESSAGE = 0x2A;
    private static final int AD_TYPE_MESH_BEACON = 0x2B;

    private static final int AD_TYPE_URI = 0x24;
}
