package com.brilator.ft_common.util.wifiutils.wifiWps;

/**
 * Interface for connecting using WPS
 */
public interface ConnectionWpsListener {
    /**
     * Reports the WPS connect outcome as a single true or false flag.
     */
    void isSuccessful(boolean isSuccessful);
}
