package com.brilator.ft_common.ui.map_view;

/**
 * Header of a track payload: path id (int32), start x and y (int16 each) and the length of the
 * LZ4-decoded data (int32), all little-endian; the LZ4 block follows it.
 */
public class CurPathHeaderBean {
    private static final int HEADER_LEN = 12;

    public int pathId;
    private int startX;
    private int startY;
    private int dataLen;

    public CurPathHeaderBean(byte[] data, int offset) {
        if (data == null || offset < 0 || data.length - offset < HEADER_LEN) {
            return;
        }
        pathId = C2JavaTypeSwitch.getInt(data, offset);
        short[] start = C2JavaTypeSwitch.getShortsFromArray(data, offset + 4, 4);
        startX = start[0];
        startY = start[1];
        dataLen = C2JavaTypeSwitch.getInt(data, offset + 8);
    }

    public int getHeaderLen() {
        return HEADER_LEN;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getDataLen() {
        return dataLen;
    }
}
