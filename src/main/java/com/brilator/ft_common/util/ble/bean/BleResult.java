package com.brilator.ft_common.util.ble.bean;

/**
 * A device's answer over BLE: the command it answers, a code, and its result text, and the firmware version it reports.
 */
public class BleResult {
    private String cmd;
    private int code;
    private String result;
    private String FW;

    public String getCmd() { return cmd; }
    public int getCode() { return code; }
    public String getResult() { return result; }
    public String getFW() { return FW; }
}
