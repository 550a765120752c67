/*
 * Failure reasons for removing a network, given to RemoveSuccessListener.failed.
 */
package com.brilator.ft_common.util.wifiutils.wifiRemove;

public enum RemoveErrorCode {
    COULD_NOT_GET_WIFI_MANAGER, COULD_NOT_GET_CONNECTIVITY_MANAGER, COULD_NOT_REMOVE
}
