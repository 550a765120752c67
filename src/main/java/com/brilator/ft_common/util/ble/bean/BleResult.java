package com.brilator.ft_common.util.ble.bean;

/**
 * A device's answer over BLE: the command it answers, a code, and its result text.
 */
public class BleResult {
    private String cmd;
    private int code;
    private String result;

    public String getCmd() { return cmd; }
    public int getCode() { return code; }
    public String getResult() { return result; }
}
