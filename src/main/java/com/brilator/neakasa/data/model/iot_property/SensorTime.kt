package com.brilator.neakasa.data.model.iot_property

/**
 * 传感器时间
 */
data class SensorTime(
    val time: Long,
    val value: Int
)
