/*
 * Same two outcomes as ConnectionSuccessListener, with differently named methods for connect and
 * error.
 */
package com.brilator.ft_common.util.wifiutils.wifiConnect;

/**
 * 用户必须实现的callback
 */
public interface WifiConnectionCallback {
    void successfulConnect();
    void errorConnect(ConnectionErrorCode errorCode);
}
