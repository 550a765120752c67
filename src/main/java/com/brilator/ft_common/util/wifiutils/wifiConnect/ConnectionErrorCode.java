/*
 * Reasons a wifi connection attempt can fail, passed to the failure methods of the connect
 * listeners.
 */
package com.brilator.ft_common.util.wifiutils.wifiConnect;

public enum ConnectionErrorCode {
    COULD_NOT_ENABLE_WIFI, COULD_NOT_SCAN, DID_NOT_FIND_NETWORK_BY_SCANNING, AUTHENTICATION_ERROR_OCCURRED, TIMEOUT_OCCURRED, ANDROID_10_IMMEDIATELY_DROPPED_CONNECTION, USER_CANCELLED, COULD_NOT_CONNECT
}
