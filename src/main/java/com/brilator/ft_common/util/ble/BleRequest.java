/*
 * Payload sent over BLE: sendData stores the encrypted text here and serializes it to JSON with
 * fastjson.
 */
package com.brilator.ft_common.util.ble;

public class BleRequest {
    public String data;
    /**
     * Set to the character count of data.
     */
    public int len;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    @Override
    public String toString() {
        return "BleResponse{" +
                "data='" + data + '\'' +
                ", len=" + len +
                '}';
    }
}
