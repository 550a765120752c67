/*
 * A failure code with its text, passed to callbacks rather than thrown. BleManager uses 101 for
 * setup or address errors, 102 for failed connections and 103 for notify failures.
 */
package com.brilator.ft_common.util.fastble.exception;

/**
 * Why a BLE operation failed.
 */
public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
