package com.brilator.neakasa.data.model.iot_property

/**
 * 总清扫次数
 */
data class TotalCleanTimes(
    val time: Long,
    val value: Int
)
