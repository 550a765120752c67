/*
 * Receives the outcome of a connection attempt: success, or failure with a reason code.
 */
package com.brilator.ft_common.util.wifiutils.wifiConnect;

/**
 * 用户必须实现的回调
 */
public interface ConnectionSuccessListener {
    void success();
    void failed(ConnectionErrorCode errorCode);
}
