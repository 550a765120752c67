package com.brilator.ft_common.util.ble.bean

/**
 * WifiInfo for the litter boxes, which also take the backend environment (1: test, 0: production).
 */
data class WifiInfoCat(val ssid: String, val password: String, val random: String, val regionId: Int, val isTest: Int)
