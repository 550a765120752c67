/*
 * Reports whether a disconnect request succeeded, or why it failed.
 */
package com.brilator.ft_common.util.wifiutils.wifiDisconnect;

public interface DisconnectionSuccessListener {
    void success();
    void failed(DisconnectionErrorCode errorCode);
}
