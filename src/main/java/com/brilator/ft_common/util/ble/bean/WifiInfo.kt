package com.brilator.ft_common.util.ble.bean

/**
 * The router a device is to join, sent over BLE, with the pairing's random value and the IoT
 * region.
 */
data class WifiInfo(val ssid: String, val password: String, val random: String, val regionId: Int)
