package com.brilator.ft_common.ui.map_view;

/**
 * Reads values written by the robot's C code (little-endian) into Java types.
 */
public class C2JavaTypeSwitch {

    /**
     * The int16 values in data[offset, offset + len); a trailing odd byte is ignored.
     */
    public static short[] getShortsFromArray(byte[] data, int offset, int len) {
        if (data == null || offset < 0 || len <= 0 || offset + len > data.length) {
            return null;
        }
        short[] result = new short[len / 2];
        for (int i = 0; i < result.length; i++) {
            int p = offset + i * 2;
            result[i] = (short) ((data[p] & 0xFF) | (data[p + 1] << 8));
        }
        return result;
    }

    public static int getInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
    }
}
