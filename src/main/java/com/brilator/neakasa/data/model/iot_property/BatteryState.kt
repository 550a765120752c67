/*
 * Pairs a Long time with a non-null Int value; neither can change.
 */
package com.brilator.neakasa.data.model.iot_property

data class BatteryState(
    val time: Long,
    val value: Int
)
