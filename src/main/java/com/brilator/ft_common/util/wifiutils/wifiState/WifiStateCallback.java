/*
 * Single notification hook for wifi becoming enabled.
 */
package com.brilator.ft_common.util.wifiutils.wifiState;

public interface WifiStateCallback {
    void onWifiEnabled();
}
