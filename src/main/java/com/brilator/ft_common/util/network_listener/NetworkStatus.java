package com.brilator.ft_common.util.network_listener;

/**
 * The kind of network the phone is on.
 */
public enum NetworkStatus {
    NONE, WIFI, MOBILE
}
