package com.brilator.neakasa.data.model.iot_property

/**
 * 总清扫面积
 */
data class TotalCleanAreas(
    val time: Long,
    val value: Int
)
