/*
 * Maps each device state to an integer code; codes skip several values.
 */
package com.brilator.neakasa.activity.home

enum class DeviceState constructor(var rawValue: Int) {
    Inactive(0),
    Online(1),
    Offline(3),
    Restricted(8)
}
