/*
 * Reasons a disconnect can fail, reported through DisconnectionSuccessListener.failed.
 */
package com.brilator.ft_common.util.wifiutils.wifiDisconnect;

public enum DisconnectionErrorCode {
    COULD_NOT_GET_WIFI_MANAGER, COULD_NOT_GET_CONNECTIVITY_MANAGER, COULD_NOT_DISCONNECT
}
