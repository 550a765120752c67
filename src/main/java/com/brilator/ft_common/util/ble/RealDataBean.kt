package com.brilator.ft_common.util.ble

/**
 * One command sent to a device over BLE: its name and its data.
 */
data class RealDataBean(val cmd: String, val data: Any)
