/*
 * Receives only a boolean, so no failure reason is passed on.
 */
package com.brilator.ft_common.util.wifiutils.wifiState;

/**
 * 检查WiFi是否可用或者出现的问题
 */
public interface WifiStateListener {
    void isSuccess(boolean isSuccess);
}
