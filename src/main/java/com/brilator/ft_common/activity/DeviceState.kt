/*
 * Pairs four device states with integer codes held in a mutable rawValue.
 */
package com.brilator.ft_common.activity

enum class DeviceState(var rawValue: Int) {
    Inactive(0),
    Online(1),
    Offline(3),
    Restricted(8)
}
