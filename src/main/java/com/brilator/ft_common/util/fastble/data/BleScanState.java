/*
 * Scan state: IDLE until a scan starts, SCANNING until it ends.
 */
package com.brilator.ft_common.util.fastble.data;

public enum BleScanState {
    STATE_IDLE, STATE_SCANNING
}
